package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists the projects of a GitLab account, a page at a time; and gets gitlab.com access tokens by OAuth. */
final class GitLabRepositoryFinder {

    @NotNull
    private final GitLabClient client;

    GitLabRepositoryFinder(@NotNull GitLabEndpoint endpoint, @NotNull GitLabFinderContext context, @NotNull Transport transport,
                           @NotNull FingerprintStore fingerprintStore, @NotNull DialogResultHandler handler, @Nullable CancelToken cancelToken) {
        // No project is set, so this client serves only the project listing.
        client = new GitLabClient(endpoint.getRootUrl(), context.token(), context.oauth(), transport, null);
    }

    /** The account's access token: the one entered, else the one generated (by OAuth). */
    @NotNull
    static GitLabFinderContext resolveContext(@NotNull GitLabEditable account, @NotNull FingerprintStore fingerprintStore, @NotNull HostDescriptor hostDescriptor,
                                              @NotNull Transport transport, @NotNull DialogResultHandler handler, @Nullable CancelToken cancelToken) {
        // An entered token takes precedence; only without one is the refresh token used, and then
        // as an OAuth token.
        final boolean oauth = !account.getManualAccessToken().hasValue();
        return new GitLabFinderContext(oauth ? account.getRefreshToken().getValue() : account.getManualAccessToken().getValue(), oauth);
    }

    /** The page of gitlab.com where the user grants an access token; GitLab then sends the code to the local port. */
    @NotNull
    static String formatName(@NotNull Integer port) {
        return "https://gitlab.com/oauth/authorize?client_id=" + Preferences.getString("gitlab.oauthClientId", "") + "&redirect_uri="
               + LineSplitter.encode(redirectUrl(port)) + "&response_type=code&scope=api";
    }

    /** Exchanges the code GitLab sent to the local port for the access token (first) and its refresh token (second). */
    @NotNull
    static AuthResult resolveUrl(@NotNull String code, int port, @NotNull GitLabEndpoint endpoint, @NotNull FingerprintStore fingerprintStore,
                                 @NotNull Transport transport, @NotNull DialogResultHandler handler) throws IOException {
        // The redirect_uri here must match the one in the authorize page, so both come from
        // redirectUrl(port).
        final FetchContext.Reply reply = transport.post(ApiUrl.resolve(endpoint.getRootUrl(), "oauth/token").toUrlString(false),
                Map.of("client_id", Preferences.getString("gitlab.oauthClientId", ""), "code", code, "grant_type", "authorization_code",
                       "redirect_uri", redirectUrl(port)));
        if (!reply.isSuccess()) {
            // The error names only "oauth/token", not the full URL.
            throw new HttpStatusException(reply.code(), "oauth/token");
        }
        final JsonObject token = JsonParser.parseString(reply.text()).getAsJsonObject();
        // A reply without a refresh token gives null in the second place.
        return new AuthResult(token.get("access_token").getAsString(), token.has("refresh_token") ? token.get("refresh_token").getAsString() : null);
    }

    /** The projects of the page (from 1). */
    @NotNull
    List findPage(int page) throws IOException {
        final List projects = new ArrayList();
        for (JsonElement project : client.getProjects(page)) {
            // Each element has to be a JSON object; any other throws IllegalStateException.
            projects.add(project.getAsJsonObject());
        }
        return projects;
    }

    @NotNull
    private static String redirectUrl(int port) {
        return "http://127.0.0.1:" + port + "/";
    }
}
