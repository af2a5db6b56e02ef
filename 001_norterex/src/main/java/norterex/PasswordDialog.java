package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the user name and password of a server. */
final class PasswordDialog extends FullPasswordDialog {

    PasswordDialog(@NotNull String serverKey, @NotNull String serverNameLabel, @NotNull PasswordEntry password, @Nullable PasswordPromptHandler handler,
                   @NotNull DialogResultHandler resultHandler) {
        // The labels are fixed here. The parent's other options are passed as false and null.
        super(serverKey, serverNameLabel, false, "User name", "Password", null, null, password, handler, resultHandler);
    }
}
