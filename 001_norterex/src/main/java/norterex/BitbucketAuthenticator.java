package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Logs in to Bitbucket with an account's settings. */
public final class BitbucketAuthenticator {

    private BitbucketAuthenticator() {
    }

    /** The access token of the account the settings logged in as; fails if they have none. */
    @NotNull
    public static BitbucketToken authenticate(@NotNull BitbucketSettings session, @NotNull HostingProviders providers, @NotNull Transport transport,
                                              @Nullable DialogResultHandler handler, @NotNull Runnable onUpdate) throws GitProcessException {
        // Only the stored token is used; no request is made here.
        final BitbucketAccount account = session.getAccount();
        if (account == null) {
            // No stored token means no account, which is reported as a missing credential.
            throw new GitProcessException(new MissingCredentialException());
        }
        return account.getToken();
    }
}
