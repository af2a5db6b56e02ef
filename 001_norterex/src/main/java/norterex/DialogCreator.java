package norterex;

import org.jetbrains.annotations.NotNull;

/**
* A provider of password dialog handles.
*/
public interface DialogCreator {
    /**
     * Explicitly create a dialog.
     */
    DialogHandle createDialog(@NotNull PasswordEntry password,
            @NotNull PasswordPromptHandler uiContext,
            @NotNull DialogResultHandler parentWindow,
            @NotNull DialogFactory dialogFactory);
}
