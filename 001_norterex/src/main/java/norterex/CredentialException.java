package norterex;

import org.jetbrains.annotations.NotNull;

/** A password or other credential could not be had (store locked, user cancelled). */
public class CredentialException extends Exception {

    /**
     * Checked, so callers must handle a missing credential.
     */
    public CredentialException(@NotNull String message) {
        super(message);
    }
}
