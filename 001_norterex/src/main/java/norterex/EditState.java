package norterex;

/** Whether a compare view has unsaved edits, or is busy (loading or saving). */
public enum EditState {
    CLEAN,
    MODIFIED,
    /**
     * One state covers both loading and saving; the two are not told apart.
     */
    BUSY
}
