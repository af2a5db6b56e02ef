package norterex;

/**
 * The kind of a line.
 */
public enum LineKind {
    /**
     * A text line.
     */
    text,

    /**
     * A meta line.
     */
    meta
}
