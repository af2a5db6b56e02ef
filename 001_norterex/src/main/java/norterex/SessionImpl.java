package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Lists the repositories of a GitHub account to clone one: its own and, unless turned off, its organizations'. */
final class SessionImpl implements Session {

    @NotNull
    private final GitHubProvider2 type;
    @NotNull
    private final ConnectionConfig config;
    @NotNull
    private final DialogResultHandler handler;

    SessionImpl(@NotNull GitHubProvider2 type, @NotNull ConnectionConfig config, @NotNull DialogResultHandler handler) {
        this.type = type;
        this.config = config;
        this.handler = handler;
    }

    /** The server of github.com accounts; an Enterprise account's server is its own. */
    @Override
    @NotNull
    public String getName() {
        // Fixed whatever the account's server is.
        return "github.com";
    }

    @Override
    @NotNull
    public RepositoryList listRepositories(@NotNull EditableSite account) throws IOException {
        // Only ProviderSettings accounts are taken. Any other EditableSite fails with a
        // ClassCastException here.
        final ProviderSettings settings = (ProviderSettings) account;
        final ProviderEndpoint endpoint = EndpointResolver.resolve(settings, type.hostDescriptor);
        // The account must hold a token to list its repositories.
        final AccountQuery query = new AccountQuery(endpoint, Check.notNull(settings.getCredentials().getToken()), null, type.context, config,
                                                    type.cacheFactory, type.settings, handler);
        // The organizations' setting is read from the property store on each call.
        return new RepositoryList(new AccountLister(query).list(endpoint.getBaseUrl(), true, false, GitHubProvider2.propertyStore.getValue(), false));
    }
}
