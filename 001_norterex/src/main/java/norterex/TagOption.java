package norterex;

/** Which tags a push sends besides its ref specs. */
public enum TagOption {
    /** No other tags. */
    off
}
