package norterex;

/** How a working tree file differs from its index entry. */
public enum WorkTreeChange {
    /**
     * WorkTreeStatus holds one of these for each scanned file.
     */
    MODIFIED,
    DELETED,
    UNMERGED
}
