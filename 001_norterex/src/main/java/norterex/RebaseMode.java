package norterex;

/** What a pull does after fetching. */
public enum RebaseMode {
    /**
     * A pull that only fetches and does nothing more.
     */
    NONE,
    MERGE,
    REBASE
}
