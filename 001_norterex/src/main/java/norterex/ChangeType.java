package norterex;

/** What a command has changed in a repository, so that the windows showing it refresh. */
public enum ChangeType {
    /** Branches, tags or remotes. */
    REFS,
    /** What HEAD points to. */
    HEAD,
    /** A checkout: HEAD, the index and the working tree. */
    CHECKOUT,
    /** Files of the working tree or the index. */
    MODIFIED,
    /** A file a commit added, changed, removed or renamed. */
    ADDITION,
    /**
     * Like ADDITION, these mark a single file that a commit changed, removed or renamed.
     */
    MODIFICATION,
    REMOVAL,
    RENAME,
    /** The stashes (the reflog of refs/stash). */
    STASHES
}
