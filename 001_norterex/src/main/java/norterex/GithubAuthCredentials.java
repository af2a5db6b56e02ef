package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Git logs in to GitHub with the account's token. */
final class GithubAuthCredentials implements AuthCredentials {

    @NotNull
    private final RepositoryCredentialsResolver owner;
    @NotNull
    private final String token;
    @NotNull
    private final GithubOAuthSettings settings;

    GithubAuthCredentials(@NotNull RepositoryCredentialsResolver owner, @NotNull String token, @NotNull GithubOAuthSettings settings) {
        this.owner = owner;
        this.token = token;
        this.settings = settings;
    }

    @Nullable
    @Override
    public String getUserName() {
        // With this fixed user name, the token as password authenticates the account; no login
        // name is needed.
        return "x-access-token";
    }

    @NotNull
    @Override
    public String getPassword() {
        return token;
    }

    @Override
    public void setSaved(@NotNull ApiUrl url, boolean saved) {
        // A refused token is only logged; the credentials are left as they are and nothing is
        // retried.
        if (!saved) {
            RepositoryCredentialsResolver.log.warn("GitHub refused the token of the account for " + url);
        }
    }
}
