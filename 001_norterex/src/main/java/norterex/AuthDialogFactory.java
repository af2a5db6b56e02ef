/*
 * Builds the full, password and certificate dialogs that a DialogCreator asks for while
 * DevOpsAuthenticator prompts for a server password. DevOpsAuthenticator makes a fresh factory for
 * each prompt and gives it itself and the entry being filled in. Each factory method only wraps
 * its arguments in the matching dialog class and returns it as a DialogHandle.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AuthDialogFactory implements DialogFactory {
    /**
     * Entry that the built dialogs work on; DevOpsAuthenticator passes this same entry to the
     * DialogCreator, so the creator and the dialogs share one object.
     */
    final PasswordEntry password;
    final DevOpsAuthenticator owner;

    AuthDialogFactory(DevOpsAuthenticator owner, PasswordEntry entry) {
        this.owner = owner;
        this.password = entry;
    }

    @Override
    public DialogHandle createFullDialog(
            @NotNull String serverKey,
            @NotNull String serverNameLabel,
            boolean isError,
            @NotNull String usernameText,
            @NotNull String passwordText,
            String passphraseHelpText,
            @Nullable String passwordHelpText,
            @NotNull PasswordEntry password,
            @Nullable PasswordPromptHandler handler,
            @NotNull DialogResultHandler resultHandler) {
        // Only this variant carries the error flag, the username and password labels and the
        // optional help texts.
        return new FullPasswordDialog(serverKey,
                serverNameLabel,
                isError,
                usernameText,
                passwordText,
                passphraseHelpText,
                passwordHelpText,
                this.password,
                handler,
                resultHandler);
    }

    @Override
    public DialogHandle createPasswordDialog(
            @NotNull String serverKey,
            @NotNull String serverNameLabel,
            @NotNull PasswordEntry password,
            @Nullable PasswordPromptHandler handler,
            @NotNull DialogResultHandler resultHandler) {
        return new PasswordDialog(serverKey,
                serverNameLabel,
                this.password,
                handler,
                resultHandler);
    }

    @Override
    public DialogHandle createCertificateDialog(
            @NotNull String serverKey,
            @NotNull String serverNameLabel,
            @NotNull PasswordEntry password,
            @Nullable PasswordPromptHandler handler,
            @NotNull DialogResultHandler resultHandler) {
        return new CertificateDialog(serverKey,
                serverNameLabel,
                this.password,
                handler,
                resultHandler);
    }
}
