package norterex;

/** The Bitbucket Server a repository is hosted on. */
public interface StashServer {
}
