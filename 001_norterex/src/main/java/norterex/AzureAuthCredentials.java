package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Git logs in to Azure DevOps with the login's token as password (any user name is taken). */
final class AzureAuthCredentials implements AuthCredentials {

    @NotNull
    private final RepositoryCredentialsResolver owner;
    @NotNull
    private final Authorizer authorizer;

    AzureAuthCredentials(@NotNull RepositoryCredentialsResolver owner, @NotNull Authorizer authorizer) {
        this.owner = owner;
        this.authorizer = authorizer;
    }

    @Nullable
    @Override
    public String getUserName() {
        // A fixed user name; only the token matters to the server.
        return "pat";
    }

    @NotNull
    @Override
    public String getPassword() {
        // A token is fetched on every call; getPassword declares no checked exceptions, so the
        // IOException is wrapped.
        try {
            return authorizer.getAuthorization().getToken();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setSaved(@NotNull ApiUrl url, boolean saved) {
        // An accepted token needs nothing more; a refusal is only logged.
        if (!saved) {
            RepositoryCredentialsResolver.log.warn("Azure DevOps refused the token of the account for " + url);
        }
    }
}
