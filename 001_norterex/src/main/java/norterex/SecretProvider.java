package norterex;

import org.jetbrains.annotations.Nullable;

/** Gives the proxy user's password, e.g. from the password store or by asking the user. */
public interface SecretProvider {

    /**
     * Null where there is no password to give.
     */
    @Nullable
    String getPassword() throws CredentialException;
}
