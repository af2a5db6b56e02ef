package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A confirmation with a checkbox (e.g. "Delete from remote repository") whose state the confirmed action reads. */
public class CheckboxConfirmationDialog extends ConfirmationDialog {

    public CheckboxConfirmationDialog(@NotNull Layer layer, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                      @NotNull String checkboxText, boolean checked, @NotNull String yesText, @NotNull String rememberText,
                                      boolean yesIsDefault, @NotNull DialogResultHandler handler) {
        super(layer, id, title, message, details, yesText, rememberText, yesIsDefault, handler);
        // Added once the base dialog is set up; checked is only the initial state, and the action
        // reads the final one.
        addCheckbox(checkboxText, checked);
    }
}
