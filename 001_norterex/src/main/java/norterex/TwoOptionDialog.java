package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A warning with two ways to go on, the first one confirming; marked destructive, the second one is the default. */
final class TwoOptionDialog extends ConfirmationDialog {

    TwoOptionDialog(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstOption,
                    @NotNull String secondOption, boolean firstIsDefault, @NotNull DialogResultHandler handler) {
        // Always uses the warning icon. The other arguments pass through unchanged.
        super(DialogIcon.WARNING, id, title, message, details, firstOption, secondOption, firstIsDefault, handler);
    }
}
