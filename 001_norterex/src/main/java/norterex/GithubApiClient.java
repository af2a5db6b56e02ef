package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.graphql.github.SgGitHubClient;

/** A client of github.com's API for one account token, through the program's proxy. */
public final class GithubApiClient {

    @NotNull
    final OrgAccess access;
    @NotNull
    final String token;
    @NotNull
    private final ProxySettings proxySettings;

    /**
     * Only the access, the token and the proxy settings are kept from these arguments.
     */
    public GithubApiClient(@NotNull OrgAccess access, @NotNull String token, @Nullable String userAgent, @NotNull ProxySettings proxySettings,
                           @NotNull SecretProvider secretProvider, @NotNull HostingProviders providers, @NotNull Path repository,
                           @Nullable DialogResultHandler handler) throws IOException {
        this.access = access;
        this.token = token;
        this.proxySettings = proxySettings;
    }

    /** The login of the account the token is of; a token GitHub refuses fails with the error code "unauthorized". */
    @NotNull
    public String getLogin(@NotNull String token) throws IOException {
        // The HTTPS GraphQL URL, the same for every call of this client.
        final String url = ProviderEndpoint.of(UrlScheme.HTTPS).getGraphQLUrl();
        // A new client is made per call, with the token passed in rather than the client's own.
        // The proxy port is passed only when a proxy host is set. Progress messages are dropped.
        final SgGitHubClient client = new SgGitHubClient(url, token, message -> kotlin.Unit.INSTANCE, proxySettings.getHost(),
                                                         proxySettings.getHost() != null ? proxySettings.getPort() : null, proxySettings.getUser(), null,
                                                         null, null, null, null);
        return AccountQuery.call(url, (scope, cont) -> client.getUserLogin(cont));
    }
}
