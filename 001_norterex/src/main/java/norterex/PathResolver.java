package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the hosting service (of those with pull requests) and the accounts that host a repository's remotes. */
final class PathResolver {

    @NotNull
    private final AppContext context;

    PathResolver(@NotNull AppContext context) {
        this.context = context;
    }

    /** The service (first) and the index of the accounts' sites (second) of the first remote an account hosts; null if none. */
    @Nullable
    CacheRequest resolve(@NotNull RepoSource source) {
        // Bitbucket Server is checked first, then Bitbucket Cloud, then the other services; the
        // first hit wins.
        final SiteIndex stash = BitbucketServerProvider.findRepository(source, context);
        if (stash != null) {
            return new CacheRequest(ServiceType.stasha, stash);
        }
        final SiteIndex cloud = BitbucketProvider.openRepository(source, context);
        if (cloud != null) {
            return new CacheRequest(ServiceType.bitbucket, cloud);
        }
        // Remotes are tried in their order, and the first remote with a matching site decides.
        for (RemoteEntry remote : (List<RemoteEntry>) source.getLocation().getRemotes()) {
            final ApiUrl url = remote.getUrl();
            // A remote without a URL matches no site.
            final MatchResult match = url != null ? context.getHostingProviders().matchAccounts(url, context.getDialogHandler()) : null;
            for (SiteMatch site : match != null ? (List<SiteMatch>) match.sites : List.<SiteMatch>of()) {
                for (ServiceType type : ServiceType.values()) {
                    // Bitbucket's repositories are found above, with their accounts
                    if (site.site.getPath().startsWith(type.name()) && type != ServiceType.bitbucket) {
                        // The whole match of the remote is kept for the repository's path.
                        return new CacheRequest(type, new SiteIndex(List.of(new RepoMatch(new RepoKey(source.getRepository().getPath()), match))));
                    }
                }
            }
        }
        return null;
    }

    /** The remotes of the repository; a failure if it is none. */
    @NotNull
    RemoteConfig getRemoteConfig(@NotNull ReviewRef ref) throws GitException {
        final ConfigStore store = context.getGitExecutable().getRepoConfig();
        // The check comes before loading, so a directory outside any repository fails with a
        // message naming it.
        if (ConfigReader.findRoot(ref.getPath(), store) == null) {
            throw new GitException("Not a Git repository: " + ref.getPath());
        }
        return RemoteConfig.load(ref.getPath(), store);
    }
}
