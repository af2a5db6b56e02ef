package norterex;

/** What a scan found at a directory. */
public enum IndexEntryKind {
    /** Nothing of note. */
    PLAIN,
    /** Changes below it. */
    MODIFIED
}
