package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Azure DevOps REST (api-version 7.1) of an organization of the cloud, or of a server's collection, with an account's
 * token: its repositories, pull requests and their comment threads. The static part logs in (personal access token, or
 * OAuth with the application of the preferences {@code azure.oauth.*}) and reads the cloud account's profile and
 * organizations.
 */
public final class AzureSession {

    /**
     * Appended to every request's query, after "&" or "?".
     */
    private static final String API_VERSION = "api-version=7.1";
    /** The cloud's service of profiles, organizations and OAuth tokens. */
    private static final String ACCOUNTS = "https://app.vssps.visualstudio.com";

    /**
     * These are read once, when the class loads; each is empty when its preference is unset.
     */
    static final String clientId = Preferences.getString("azure.oauth.clientId", "");
    static final String scope = Preferences.getString("azure.oauth.scope", "");
    static final String redirectUri = Preferences.getString("azure.oauth.redirectUri", "");

    @NotNull
    private final UrlBuilder endpoint;
    @NotNull
    private final String baseUrl;
    @NotNull
    private final Authorizer authorizer;
    @Nullable
    private final UrlBuilder scopes;
    @NotNull
    private final Transport transport;

    /**
     * @param endpoint the organization, or the root for a server's collection
     * @param scopes   the project and repository the session works on; null for the whole organization
     */
    public AzureSession(@NotNull UrlBuilder endpoint, @NotNull ClientFactory clientFactory, @NotNull Authorizer authorizer, @Nullable UrlBuilder scopes,
                        @NotNull Transport transport, @NotNull FingerprintStore fingerprints, @Nullable DialogResultHandler handler,
                        @Nullable ApiUrl detectedUrl) {
        // Trailing slashes are cut so joining with "/" never doubles one: a root ending in "/"
        // with path "org" gives root + "/org".
        final String root = clientFactory.create(false).toUrlString(false).replaceFirst("/+$", "");
        this.endpoint = endpoint;
        // A root endpoint, which is a server's collection, uses the root URL alone.
        this.baseUrl = endpoint.isRoot() ? root : root + "/" + endpoint.getPath();
        this.authorizer = authorizer;
        this.scopes = scopes;
        this.transport = transport;
    }

    /** A login with the account's token; fails if it has none. */
    @NotNull
    public static Authorizer login(@NotNull AzureSiteState state, @NotNull HostingProviders providers, @NotNull Transport transport,
                                   @Nullable DialogResultHandler handler, @NotNull Runnable onUpdate) throws GitProcessException {
        // Without a refresh token or a personal token there is nothing to log in with.
        if (!state.isEditable()) {
            throw new GitProcessException(new MissingCredentialException());
        }
        return createAuthorizer(state, providers, transport, handler, onUpdate);
    }

    /**
     * The account's personal access token; else an OAuth access token got for its refresh token, whose successor the
     * account keeps ({@code onUpdate} stores it).
     */
    @NotNull
    public static Authorizer createAuthorizer(@NotNull AzureSiteState state, @NotNull FingerprintStore fingerprints, @NotNull Transport transport,
                                              @Nullable DialogResultHandler handler, @Nullable Runnable onUpdate) {
        // A personal token takes precedence over a refresh token and is read only once, when the
        // authorizer is made; later changes to it are not seen.
        final String personal = state.getManualAccessToken().getValue();
        if (personal != null) {
            final AccessToken token = new AccessToken(personal, true);
            return () -> token;
        }
        // The refresh token is read on every call, so each call makes its own token request.
        return () -> {
            final String refresh = state.getRefreshToken().getValue();
            if (refresh == null) {
                throw new IOException("No token is configured for the Azure DevOps account.");
            }
            final JsonObject answer = requestToken("refresh_token", refresh, transport);
            // The answer's refresh token replaces the stored one before the access token is
            // returned; when the member is missing, null is stored.
            state.getRefreshToken().setValue(string(answer, "refresh_token"));
            if (onUpdate != null) {
                onUpdate.run();
            }
            return new AccessToken(string(answer, "access_token"), false);
        };
    }

    /** Exchanges the code the authorization page showed for tokens: the refresh token (first) and an access token (second). */
    @NotNull
    public static CacheRequest authenticate(@NotNull String code, @NotNull FingerprintStore fingerprints, @NotNull Transport transport,
                                            @Nullable DialogResultHandler handler) throws IOException, CancelledException {
        // The code is sent as the assertion of the jwt-bearer grant.
        final JsonObject answer = requestToken("urn:ietf:params:oauth:grant-type:jwt-bearer", code, transport);
        return new CacheRequest(string(answer, "refresh_token"), string(answer, "access_token"));
    }

    /** The cloud user's id, e-mail and organizations (a Set). */
    @NotNull
    public static AccountInfo fetchAccountInfo(@NotNull AccessToken token, @NotNull FingerprintStore fingerprints, @NotNull Transport transport,
                                               @Nullable DialogResultHandler handler) throws IOException {
        final JsonObject profile = fetchProfile(token, transport);
        // Two requests are made: the profile comes first, because the organizations are looked up
        // by its id.
        return new AccountInfo(string(profile, "id"), string(profile, "emailAddress"), new HashSet<>(fetchAccounts(token, profile, transport)));
    }

    /** The names of the cloud user's organizations. */
    @NotNull
    public static List fetchAccounts(@NotNull AccessToken token, @NotNull FingerprintStore fingerprints, @NotNull Transport transport,
                                     @Nullable DialogResultHandler handler) throws IOException {
        // The profile is fetched again to get the member id.
        return fetchAccounts(token, fetchProfile(token, transport), transport);
    }

    /** The organization; the root for a server's collection. */
    @NotNull
    UrlBuilder getOrganization() {
        return endpoint;
    }

    /** The repositories of the organization (or collection). */
    @NotNull
    public List<JsonObject> listRepositories() throws IOException {
        return values(request("GET", "_apis/git/repositories", null));
    }

    /** GET, POST, PATCH or DELETE of the path below the organization, or for a relative path below the session's repository. */
    @NotNull
    public JsonElement request(@NotNull String method, @NotNull String path, @Nullable JsonObject body) throws IOException {
        // Paths that start with "_apis/", and every path of an organization-wide session, stay as
        // given. Other paths go below the repository: "pullRequests/5" becomes
        // "<project>/_apis/git/repositories/<repo>/pullRequests/5", and an empty path names the
        // repository itself.
        final String below = path.startsWith("_apis/") || scopes == null ? path
                : scopes.getParent().getPath() + "/_apis/git/repositories/" + scopes.getName() + (path.isEmpty() ? "" : "/" + path);
        // The api-version is joined with "&" when the path already carries a query.
        final String url = baseUrl + "/" + below + (below.contains("?") ? "&" : "?") + API_VERSION;
        // The authorizer is asked on every request; an OAuth login therefore requests a token each
        // time.
        return send(transport, method, url, authorizer.getAuthorization(), body != null ? body.toString() : null);
    }

    /** The objects of a list answer ({@code value}). */
    @NotNull
    static List<JsonObject> values(@NotNull JsonElement answer) {
        final List<JsonObject> result = new ArrayList<>();
        // A non-object answer, or a value that is missing or not an array, gives an empty list; an
        // element that is not an object makes getAsJsonObject throw.
        final JsonElement value = answer.isJsonObject() ? answer.getAsJsonObject().get("value") : null;
        if (value instanceof JsonArray array) {
            array.forEach(element -> result.add(element.getAsJsonObject()));
        }
        return result;
    }

    /** The member's text; null if it is missing. */
    @Nullable
    static String string(@Nullable JsonObject object, @NotNull String member) {
        final JsonElement value = object != null ? object.get(member) : null;
        // Arrays, objects and JSON null also give null; numbers and booleans come back as their
        // text.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    @NotNull
    private static JsonObject fetchProfile(@NotNull AccessToken token, @NotNull Transport transport) throws IOException {
        return send(transport, "GET", ACCOUNTS + "/_apis/profile/profiles/me?" + API_VERSION, token, null).getAsJsonObject();
    }

    @NotNull
    private static List<String> fetchAccounts(@NotNull AccessToken token, @NotNull JsonObject profile, @NotNull Transport transport) throws IOException {
        final List<String> names = new ArrayList<>();
        // The profile id is encoded because it goes into the query.
        final JsonElement answer = send(transport, "GET", ACCOUNTS + "/_apis/accounts?memberId=" + LineSplitter.encode(string(profile, "id")) + "&" + API_VERSION,
                                        token, null);
        for (JsonObject account : values(answer)) {
            // An account without accountName adds null to the list.
            names.add(string(account, "accountName"));
        }
        return names;
    }

    @NotNull
    private static JsonObject requestToken(@NotNull String grantType, @NotNull String assertion, @NotNull Transport transport) throws IOException {
        // Only the grant type and the assertion vary between calls; client_assertion is the secret
        // preference, which is empty when unset.
        final Map<String, String> form = new HashMap<>();
        form.put("client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer");
        form.put("client_assertion", Preferences.getString("azure.oauth.clientSecret", ""));
        form.put("grant_type", grantType);
        form.put("assertion", assertion);
        form.put("redirect_uri", redirectUri);
        final FetchContext.Reply reply = transport.post(ACCOUNTS + "/oauth2/token", form);
        // A refused request throws with the status code and the answer's text.
        if (!reply.isSuccess()) {
            throw new IOException("Azure DevOps refused the OAuth request (" + reply.code() + "): " + reply.text());
        }
        return parse(reply).getAsJsonObject();
    }

    @NotNull
    private static JsonElement send(@NotNull Transport transport, @NotNull String method, @NotNull String url, @NotNull AccessToken token,
                                    @Nullable String body) throws IOException {
        final FetchContext.Reply reply = transport.send(method, url, Map.of("Authorization", token.toHeader(), "Accept", "application/json"), body);
        // 203 is treated like 401, as a refused token.
        if (reply.code() == 401 || reply.code() == 203) {
            throw new IOException("Azure DevOps refused the token for " + url + ".");
        }
        if (!reply.isSuccess()) {
            // An error body that is not JSON makes parse throw its own IOException in place of
            // this one.
            final JsonElement error = reply.body().length > 0 ? parse(reply) : null;
            throw new IOException("Azure DevOps answered " + reply.code() + " for " + method + " " + url
                                  + (error != null && error.isJsonObject() ? ": " + string(error.getAsJsonObject(), "message") : ""));
        }
        // An empty success body gives an empty object, for which values returns an empty list.
        return reply.body().length > 0 ? parse(reply) : new JsonObject();
    }

    @NotNull
    private static JsonElement parse(@NotNull FetchContext.Reply reply) throws IOException {
        try {
            return JsonParser.parseString(reply.text());
        } catch (JsonParseException e) {
            throw new IOException("Azure DevOps answered no JSON: " + e.getMessage(), e);
        }
    }
}
