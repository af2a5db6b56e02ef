package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the password of a server's client certificate. */
final class CertificateDialog extends FullPasswordDialog {

    CertificateDialog(@NotNull String serverKey, @NotNull String serverNameLabel, @NotNull PasswordEntry password, @Nullable PasswordPromptHandler handler,
                      @NotNull DialogResultHandler resultHandler) {
        // Only the keys, password entry and handlers come from the caller; the texts shown are
        // fixed here.
        super(serverKey, serverNameLabel, false, "", "Certificate password", "The server asks for a client certificate.", null, password, handler,
              resultHandler);
    }
}
