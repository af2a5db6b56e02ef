package norterex;

/** What a dialog button does: confirm the dialog or cancel it, or another thing that leaves it open. */
public enum ButtonRole {
    /**
     * Both AFFIRMATION and CANCEL close the dialog after the action; only OTHER leaves it open.
     */
    AFFIRMATION,
    CANCEL,
    OTHER
}
