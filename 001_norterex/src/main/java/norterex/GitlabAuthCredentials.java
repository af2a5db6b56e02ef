package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Git logs in to GitLab with an access token as the password of "oauth2". */
final class GitlabAuthCredentials implements AuthCredentials {

    @NotNull
    private final RepositoryCredentialsResolver owner;
    @NotNull
    private final String token;

    GitlabAuthCredentials(@NotNull RepositoryCredentialsResolver owner, @NotNull String token) {
        this.owner = owner;
        this.token = token;
    }

    @Nullable
    @Override
    public String getUserName() {
        // A fixed name whatever the account is, so the token alone identifies the user.
        return "oauth2";
    }

    @NotNull
    @Override
    public String getPassword() {
        return token;
    }

    @Override
    public void setSaved(@NotNull ApiUrl url, boolean saved) {
        // A refused token is only logged; the credentials stay as they are.
        if (!saved) {
            RepositoryCredentialsResolver.log.warn("GitLab refused the token of the account for " + url);
        }
    }
}
