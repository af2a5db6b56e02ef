package norterex;

/** One of the two sides of a diff. */
public enum DiffSide {
    LEFT,
    RIGHT;

    public boolean isLeft() {
        return this == LEFT;
    }

    /**
     * Applying it twice gives back the same side.
     */
    public DiffSide opposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
