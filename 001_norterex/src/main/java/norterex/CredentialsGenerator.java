package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes credentials for repository URLs from the configured hosting accounts. */
public interface CredentialsGenerator {

    /** The credentials for the URL, or null if no account serves it. */
    @Nullable
    GeneratedCredentials generateCredentials(@NotNull ApiUrl url) throws MissingCredentialException;

    /** Forgets which account was chosen for the URL. */
    void resetCredentials(@NotNull ApiUrl url);
}
