package norterex;

/** A tree of a repository's files with their states. */
public interface RepoTree {
}
