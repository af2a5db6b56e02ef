package norterex;

/** What a command has changed in a repository, so that the windows showing it refresh. */
public enum ChangeType {
    /** Branches, tags or remotes. */
    REFS,
    /** What HEAD points to. */
    HEAD,
    /** Files of the working tree or the index. */
    MODIFIED
}
