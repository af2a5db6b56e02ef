package norterex;

import org.jetbrains.annotations.NotNull;

/** Credentials are not available: none stored and none entered, or their input was cancelled. */
public class MissingCredentialException extends Exception {

    public MissingCredentialException() {
        super("Credentials are missing or their input was cancelled.");
    }

    public static void check(@NotNull CancelToken token) throws MissingCredentialException {
        // A cancelled token counts as missing credentials, so cancelling input ends in this
        // exception.
        if (token.isCancelled()) {
            throw new MissingCredentialException();
        }
    }
}
