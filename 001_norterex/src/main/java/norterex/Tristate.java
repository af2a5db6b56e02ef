package norterex;

/** How much of a file's change is staged. */
public enum Tristate {
    /**
     * In declaration order: nothing staged, some of the change, all of it.
     */
    none,
    partial,
    full
}
