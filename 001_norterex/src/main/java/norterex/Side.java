package norterex;

/**
 * A side of a diff: the left side, the right side, or both sides.
 */
public enum Side {
    /**
     * The left side of the diff.
     */
    left,

    /**
     * The right side of the diff.
     */
    right,

    /**
     * Both sides of the diff.
     */
    both
}
