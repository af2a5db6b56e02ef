package norterex;

/** The side of a diff that comments are on; BOTH for all comments. */
public enum CommentSide {
    LEFT,
    RIGHT,
    /**
     * Not a side of its own: it stands for the left and right comments together.
     */
    BOTH
}
