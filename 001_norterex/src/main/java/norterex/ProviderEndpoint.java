package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a GitHub account's server answers: its web pages, its REST API and its GraphQL API; github.com, or an Enterprise
 * server at {@code <server>/api/v3} and {@code <server>/api/graphql}. The scheme is that of the repository URLs wanted.
 */
public final class ProviderEndpoint {

    /** The OAuth application NorteRex is known by at github.com (preference {@code github.oauth.clientId}). */
    static String getClientId() {
        return Preferences.getString("github.oauth.clientId", "");
    }

    @NotNull
    private final String baseUrl;
    @NotNull
    private final String apiUrl;
    @NotNull
    private final String graphQLUrl;
    @NotNull
    private final UrlScheme scheme;

    ProviderEndpoint(@NotNull String baseUrl, @NotNull String apiUrl, @NotNull String graphQLUrl, @NotNull UrlScheme scheme) {
        this.baseUrl = baseUrl;
        this.apiUrl = apiUrl;
        this.graphQLUrl = graphQLUrl;
        this.scheme = scheme;
    }

    /** github.com. */
    @NotNull
    public static ProviderEndpoint of(@NotNull UrlScheme scheme) {
        // On github.com both APIs are on their own host, not below the base URL as on an
        // Enterprise server.
        return new ProviderEndpoint("https://github.com", "https://api.github.com", "https://api.github.com/graphql", scheme);
    }

    /** An Enterprise server at the URL. */
    @NotNull
    public static ProviderEndpoint of(@NotNull ApiUrl server, @NotNull UrlScheme scheme) {
        // Trailing slashes are stripped so each path joins with one slash: "h/" or "h//" becomes
        // "h", giving "h/api/v3".
        final String base = server.toUrlString(false).replaceFirst("/+$", "");
        return new ProviderEndpoint(base, base + "/api/v3", base + "/api/graphql", scheme);
    }

    /** The same server, for repository URLs of the scheme. */
    @NotNull
    public static ProviderEndpoint of(@NotNull ProviderEndpoint endpoint, @NotNull UrlScheme scheme) {
        // Only the scheme changes; the three URLs are taken over.
        return new ProviderEndpoint(endpoint.baseUrl, endpoint.apiUrl, endpoint.graphQLUrl, scheme);
    }

    /** The page of the server where the account reviews what NorteRex's OAuth application may do. */
    @NotNull
    public static String of(@NotNull ProviderEndpoint endpoint) {
        // The client id is appended as it is, so the page depends on the preference.
        return endpoint.baseUrl + "/settings/connections/applications/" + getClientId();
    }

    @NotNull
    public String getBaseUrl() {
        return baseUrl;
    }

    @NotNull
    public String getApiUrl() {
        return apiUrl;
    }

    @NotNull
    public String getGraphQLUrl() {
        return graphQLUrl;
    }

    @NotNull
    public UrlScheme getScheme() {
        return scheme;
    }
}
