package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitLab account that hosts a repository's remote; as the index of the repository's sites, it loads the open merge requests of
 * their projects.
 */
final class Account extends SiteIndex {

    @Nullable
    final ConfigurableSite site;
    @Nullable
    private final AppContext context;

    private Account(@NotNull List sites, @Nullable ConfigurableSite site, @Nullable AppContext context) {
        super(sites);
        this.site = site;
        this.context = context;
    }

    /** The index's sites, whose merge requests load through the context's accounts. */
    @NotNull
    static Account of(@NotNull SiteIndex index, @NotNull AppContext context) {
        // An index that already is an Account keeps its site and context; any other is wrapped
        // with no site.
        return index instanceof Account account ? account : new Account(index.getSites(), null, context);
    }

    /** The first of the accounts that hosts one of the remotes (by the URL's host); null if none. */
    @Nullable
    static Account find(@NotNull RemoteConfig remotes, @NotNull Set hosts, boolean create) {
        // Remotes are tried in the config's order and sites in the set's iteration order; the
        // first match wins.
        for (RemoteEntry remote : remotes.getRemotes()) {
            final ApiUrl url = remote.getUrl();
            for (ConfigurableSite site : (Set<ConfigurableSite>) hosts) {
                // A remote without a URL never matches.
                if (url != null && RepositoryCredentialsResolver.matchesProvider(url, site)) {
                    // Accounts found here have no context, so load does nothing for them.
                    return new Account(List.of(), site, null);
                }
            }
        }
        return null;
    }

    @Override
    public void load(@NotNull RepoModel2 state, @NotNull RepoHandle repository) {
        // Only accounts made by of() have a context; the state must then be a GitLabCommentModel.
        if (context != null) {
            ((GitLabCommentModel) state).load(context, context.getDialogHandler(), repository);
        }
    }
}
