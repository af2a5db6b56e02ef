package norterex;

/** Whether a stash is kept or dropped once applied (git stash apply or pop). */
public enum DropOption {
    /**
     * KEEP is what git stash apply does, DROP what git stash pop does.
     */
    KEEP,
    DROP
}
