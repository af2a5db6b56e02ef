package norterex;

/** The state of an action shown with a check mark. */
public enum CheckState {
    /**
     * An action whose CheckState is null shows no check mark at all.
     */
    on,
    off
}
