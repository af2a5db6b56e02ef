package norterex;

/** What a dialog button does: confirm the dialog or cancel it. */
public enum ButtonRole {
    AFFIRMATION,
    CANCEL
}
