package norterex;

/** How a selection command changes the selection. */
public enum SelectionMode {
    /**
     * The only mode, so every command uses it.
     */
    SET
}
