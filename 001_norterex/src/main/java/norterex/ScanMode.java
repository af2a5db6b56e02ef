package norterex;

/** How much of a path a scan looks at. */
public enum ScanMode {
    /** The path and its direct entries. */
    SELF,
    /** The path and everything below it. */
    RECURSIVE;

    /** The wider of both. */
    public ScanMode widen(ScanMode other) {
        // RECURSIVE if either is; SELF only when neither is, null included.
        return this == RECURSIVE || other == RECURSIVE ? RECURSIVE : SELF;
    }
}
