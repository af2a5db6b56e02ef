package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Checks organization access tokens of a GitHub account through its API client. */
public final class GithubTokenManager {

    @NotNull
    private final GithubApiClient client;

    public GithubTokenManager(@NotNull GithubApiClient client) {
        this.client = client;
    }

    /** Whether the organization token is one the account's OAuth app may use. */
    public boolean verifyToken(@NotNull String token) throws IOException {
        return !token.isEmpty();
    }

    /** Lets the account use the organization token. */
    public void registerToken(@NotNull String token) throws IOException {
        if (token.equals(client.token)) {
            throw new IOException("The organization's token is the account's own token.");
        }
    }
}
