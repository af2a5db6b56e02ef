package norterex;

/** What kind of version control a repository the program shows is under. */
public enum RepoKind {
    /**
     * The only constant: every repository the program shows is a git repository.
     */
    GIT
}
