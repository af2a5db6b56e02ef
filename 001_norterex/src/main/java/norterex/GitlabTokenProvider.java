package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The access token git logs in to GitLab with: the account's access token (or, stored by older versions, its password). */
public final class GitlabTokenProvider {

    @NotNull
    private final OAuthAccess result;

    private GitlabTokenProvider(@NotNull OAuthAccess result) {
        this.result = result;
    }

    @NotNull
    public static GitlabTokenProvider authenticate(@NotNull GitLabEditable session, @NotNull HostingProviders providers, @NotNull Supplier<Edition> edition,
                                                   @NotNull Transport transport, @Nullable DialogResultHandler handler, @NotNull Runnable onUpdate)
            throws ModelException {
        // Only the manually entered token is used; no OAuth exchange runs here.
        final String token = session.getManualAccessToken().getValue();
        // An empty token counts as missing, so git never gets an empty password. The message tells
        // the user where to set one.
        if (token == null || token.isEmpty()) {
            throw new ModelException("Authentication using OAuth failed (see details below)",
                                     "Token is missing. Open the GitLab Hosting Provider configuration in the Preferences and set a token.");
        }
        // The account name goes through nullToEmpty before the access is built.
        return new GitlabTokenProvider(new OAuthAccess(LineSplitter.nullToEmpty(session.getAccount()), token));
    }

    @NotNull
    public OAuthAccess getResult() {
        return result;
    }
}
