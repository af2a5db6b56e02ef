package norterex;

/** Whether a branch is shown in the ref lists. */
public enum Visibility {
    VISIBLE,
    /**
     * Hidden branches are left out of the ref lists.
     */
    HIDDEN
}
