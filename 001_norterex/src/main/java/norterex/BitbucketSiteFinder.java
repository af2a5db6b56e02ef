package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the bitbucket.org repository of a repository's remotes and the Bitbucket account that reaches it. */
final class BitbucketSiteFinder {

    private BitbucketSiteFinder() {
    }

    /** The repository of the first remote (origin first) on bitbucket.org that an account (with the URL's user, if it has one) has; null if none. */
    @Nullable
    static BitbucketSite find(@NotNull RepoSource source, @NotNull AppContext context) {
        final HostingProviders providers = context.getHostingProviders();
        final RemoteEntry origin = source.getLocation().findOrigin();
        for (RemoteEntry remote : source.getLocation().getRemotes()) {
            final ApiUrl url = remote.getUrl();
            // Drops ".git" and any trailing slashes, so "/team/repo.git" gives "team/repo" with
            // depth 2. Paths of any other depth are skipped.
            final UrlBuilder path = url != null && BitbucketHostType.hostType.isSupported(url) ? UrlBuilder.parse(url.getPath().replaceFirst("\\.git/*$", "")) : null;
            if (path == null || path.getDepth() != 2) {
                continue;
            }
            for (ConfigurableSite site : providers.getConfiguredProviders()) {
                // A URL with a user matches only the account of that name. A URL without one
                // matches every Bitbucket account.
                if (!(site instanceof BitbucketAccountConfiguration configuration) || url.getAccount() != null && !url.getAccount().equals(configuration.getAccount())) {
                    continue;
                }
                // Loading may prompt for a password through the dialog handler.
                final BitbucketSettings account = (BitbucketSettings) site.tryLoad(providers.getUserContext(), PasswordPrompter.of(context.getDialogHandler()));
                // Accounts without a token are passed over, and the next account is tried.
                if (account != null && account.getAccount() != null) {
                    final BitbucketRepositoryId id = new BitbucketRepositoryId(path.getParent().getName(), path.getName());
                    // Returns for the first remote, in getRemotes order, that has a usable
                    // account. The binding marks it as origin by identity.
                    return new BitbucketSite(new RemoteRepoBinding(source.getRepository().getPath(), id, account, remote.getName(), remote == origin), id, account,
                                             new Transport(context.getProxySettings(), new ConnectionConfig(context.getPasswordStore().getTrustedStore(),
                                                                                                            context.getDialogHandler(), providers)));
                }
            }
        }
        return null;
    }
}
