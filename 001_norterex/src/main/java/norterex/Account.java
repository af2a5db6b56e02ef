package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The configured GitLab account that hosts a repository's remote. */
final class Account {

    @NotNull
    final ConfigurableSite site;

    private Account(@NotNull ConfigurableSite site) {
        this.site = site;
    }

    /** The first of the accounts that hosts one of the remotes (by the URL's host); null if none. */
    @Nullable
    static Account find(@NotNull RemoteConfig remotes, @NotNull Set hosts, boolean create) {
        for (RemoteEntry remote : remotes.getRemotes()) {
            final ApiUrl url = remote.getUrl();
            for (ConfigurableSite site : (Set<ConfigurableSite>) hosts) {
                if (url != null && RepositoryCredentialsResolver.matchesProvider(url, site)) {
                    return new Account(site);
                }
            }
        }
        return null;
    }
}
