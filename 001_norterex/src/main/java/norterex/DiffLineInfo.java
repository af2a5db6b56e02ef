package norterex;

/** What a line of a diff is: the same on both sides, added or removed. */
enum DiffLineInfo {
    CONTEXT,
    /**
     * Listeners get -1 as the old line number of an added line.
     */
    ADDED,
    REMOVED
}
