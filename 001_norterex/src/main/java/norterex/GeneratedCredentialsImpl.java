package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The credentials of an account; refused, the resolver forgets the account it chose for the URL. */
final class GeneratedCredentialsImpl implements GeneratedCredentials {

    @NotNull
    private final CredentialsGenerator owner;
    @NotNull
    private final AuthCredentials credentials;

    GeneratedCredentialsImpl(@NotNull CredentialsGenerator owner, @NotNull AuthCredentials credentials) {
        this.owner = owner;
        this.credentials = credentials;
    }

    @Nullable
    @Override
    public String getUserName() {
        return credentials.getUserName();
    }

    @NotNull
    @Override
    public String getPassword() {
        return credentials.getPassword();
    }

    @Override
    public void setSaved(@NotNull ApiUrl url, boolean saved) {
        // The wrapped credentials always hear the outcome first; the owner resets afterwards.
        credentials.setSaved(url, saved);
        // A saved outcome leaves the owner's choice for the URL in place.
        if (!saved) {
            owner.resetCredentials(url);
        }
    }
}
