package norterex;

/** What a hosting provider keeps per commit of a repository, e.g. the pull request whose head it is. */
public interface Item2 {
}
