package norterex;

/** How a file differs between two sides of a comparison. */
public enum FileStatus {
    unchanged,
    added,
    intentToAdd,
    modified,
    removed
}
