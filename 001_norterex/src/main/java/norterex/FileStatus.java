package norterex;

/** How a file differs between two sides of a comparison. */
public enum FileStatus {
    unchanged,
    added,
    /**
     * This counts as a modification, and as ADDED in an index status.
     */
    intentToAdd,
    modified,
    removed;

    /** Whether the file differs at all. */
    public static boolean isModified(FileStatus status) {
        return status != unchanged;
    }
}
