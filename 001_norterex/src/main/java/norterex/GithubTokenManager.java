package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Checks the organization access tokens of a GitHub account through its API client. */
public final class GithubTokenManager {

    @NotNull
    private final GithubApiClient client;

    public GithubTokenManager(@NotNull GithubApiClient client) {
        this.client = client;
    }

    /** Whether GitHub takes the organization's token. */
    public boolean verifyToken(@NotNull String token) throws IOException {
        try {
            client.getLogin(token);
            return true;
        } catch (RequestException e) {
            // Only a refusal counts as an invalid token. Other request failures propagate, so a
            // network error is not taken for a bad token.
            if ("unauthorized".equals(e.getErrorCode())) {
                return false;
            }
            throw e;
        }
    }

    /** Lets the account use the organization's token, which must be one of the account itself. */
    public void registerToken(@NotNull String token) throws IOException {
        // Compares the new token's login with the login of the account's own token. That is two
        // requests, and either may throw.
        if (!client.getLogin(token).equals(client.getLogin(client.token))) {
            throw new IOException("The organization's token is not one of the account.");
        }
    }
}
