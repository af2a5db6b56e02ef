package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks whether to go on with the items listed below the details; "Don't ask again" is kept for the dialog's command. */
public final class ListConfirmationDialog extends ConfirmationDialog {

    @Nullable
    private String askKey;
    @Nullable
    private PreferenceStore settings;

    public ListConfirmationDialog(@NotNull List<String> items, @NotNull String id, @NotNull String title, @NotNull String message,
                                  @NotNull String details, @NotNull String yesText, @NotNull DialogResultHandler handler) {
        // The items follow the details after a blank line, one per line. For example, details "D"
        // with items a and b give "D\n\na\nb".
        super(DialogIcon.QUESTION, id, title, message, details + "\n\n" + String.join("\n", items), yesText, Strings.getCancel(), true, handler);
    }

    /** Offers "Don't ask again", which is kept in the settings for the command. */
    public void setCommand(@NotNull String command, @NotNull PreferenceStore settings) {
        // Each command has its own key, e.g. "confirm.push". An unset key reads as true, which
        // means ask.
        this.askKey = "confirm." + command;
        this.settings = settings;
        addCheckbox("Don't ask again", false);
    }

    /** Asks unless not to ask again for the command; confirmed (or not asked), runs the action's {@code onConfirm}. */
    public void show(@NotNull DialogAction action) {
        // Without setCommand the dialog always asks. A stored false confirms at once without
        // opening.
        if (askKey != null && !Preferences.getBoolean(askKey, true)) {
            action.onConfirm();
            return;
        }
        open(new DialogAction() {
            @Override
            protected void onConfirm() {
                // The choice is stored only on confirm. Declining with the box ticked still asks
                // next time.
                if (isChecked() && settings != null && askKey != null) {
                    settings.setBoolean(askKey, false);
                }
                action.onConfirm();
            }

            @Override
            protected void onDecline() {
                action.onDecline();
            }
        });
    }
}
