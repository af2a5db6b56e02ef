/*
 * Declares the three dialog shapes a DialogCreator can request when prompting for a server's
 * password. These are a full form with an error flag, field labels and help texts, a password-only
 * dialog and a certificate dialog, each returned as a DialogHandle.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DialogFactory {
    /**
     * Create a dialog with all information.
     */
    DialogHandle createFullDialog(@NotNull String serverKey,
            @NotNull String serverNameLabel,
            boolean isError,
            @NotNull String usernameText,
            @NotNull String passwordText,
            @Nullable String passphraseHelpText,
            @Nullable String passwordHelpText,
            @NotNull PasswordEntry password,
            @NotNull PasswordPromptHandler uiContext,
            @NotNull DialogResultHandler parentWindow);

    /**
     * Here the prompt handler may be null, while the full variant declares it not null.
     */
    DialogHandle createPasswordDialog(@NotNull String serverKey,
            @NotNull String serverNameLabel,
            @NotNull PasswordEntry password,
            @Nullable PasswordPromptHandler uiContext,
            @NotNull DialogResultHandler parentWindow);

    DialogHandle createCertificateDialog(@NotNull String serverKey,
            @NotNull String serverNameLabel,
            @NotNull PasswordEntry password,
            @Nullable PasswordPromptHandler uiContext,
            @NotNull DialogResultHandler parentWindow);
}
