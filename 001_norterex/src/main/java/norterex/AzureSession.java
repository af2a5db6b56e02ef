package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Logs in to Azure DevOps with an account's settings. */
public final class AzureSession {

    private AzureSession() {
    }

    /** A login with the account's personal access token; fails if it has none. */
    @NotNull
    public static Authorizer login(@NotNull AzureSiteState state, @NotNull HostingProviders providers, @NotNull Transport transport,
                                   @Nullable DialogResultHandler handler, @NotNull Runnable onUpdate) throws GitProcessException {
        final String token = state.getManualAccessToken().getValue();
        if (token == null || token.isEmpty()) {
            throw new GitProcessException(new MissingCredentialException());
        }
        return () -> token;
    }
}
