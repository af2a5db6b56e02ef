package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of a GitHub account: its OAuth (or personal access) token and the organizations' OAuth accesses. */
public interface GithubOAuthSettings {

    /**
     * Never null, though the token it holds may be.
     */
    @NotNull
    Token getCredentials();

    /** The accesses the OAuth app was granted for organizations. */
    @NotNull
    List<OAuthAccess> getOAuthApp();

    /** The account's token. */
    interface Token {
        /**
         * Null when no token is set; check before using it for authentication.
         */
        @Nullable
        String getToken();
    }
}
