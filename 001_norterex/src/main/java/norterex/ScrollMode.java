package norterex;

/** Where a view scrolls when it shows new content. */
public enum ScrollMode {
    /** Keeps the position. */
    KEEP,
    /** Scrolls to (and selects) the first change. */
    TO_FIRST_CHANGE
}
