package norterex;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Bitbucket (bitbucket.org) accounts: a user with an access token, which git logs in with and the pull requests are read with. */
public final class BitbucketHostType implements HostingProviderType, ProviderNaming {

    /**
     * The only instance; settings and configurations use its host id as their path.
     */
    public static final BitbucketHostType hostType = new BitbucketHostType();

    private BitbucketHostType() {
    }

    @Override
    @NotNull
    public String getHostId() {
        return "bitbucket";
    }

    @Override
    @NotNull
    public String getDisplayName(boolean shortName) {
        return "Bitbucket";
    }

    @Override
    public boolean isSupported(@NotNull ApiUrl url) {
        // The host is normalized first, so only hosts that normalize to "bitbucket.org" are
        // supported.
        return "bitbucket.org".equals(SiteIndex.normalizeHost(url.getHost()));
    }

    @Override
    @NotNull
    public ConfigurableSite createConnection(@NotNull ConfigNode node, @NotNull PasswordStoreManager passwordStore) {
        // The password store is the scope in which the account's token is kept.
        return new BitbucketAccountConfiguration(node, passwordStore);
    }

    @Override
    @NotNull
    public ConfigurableSite createConnection(@NotNull PasswordStoreManager passwordStore) {
        return new BitbucketAccountConfiguration(null, passwordStore);
    }

    @Override
    @NotNull
    public EditableSite createEditable(@NotNull Object key) {
        return new BitbucketSettings(key);
    }

    @Override
    @NotNull
    public SettingsPage createSettingsPage(@Nullable ShellHost parent, @NotNull Collection existing, @NotNull Executor executor,
                                           @NotNull DialogResultHandler handler) {
        return new BitbucketSettingsPage(parent);
    }

    @Override
    @NotNull
    public String suggestName(@NotNull EditableSite site) {
        // E.g. user "dev" gives "Bitbucket (dev)".
        return "Bitbucket (" + ((BitbucketSettings) site).getUser() + ")";
    }

    @Override
    public boolean isSameAccount(@NotNull SiteInfo site, @NotNull SiteInfo other) {
        // Accounts match by user name alone, so two without a user name also count as the same.
        return Objects.equals(user(site), user(other));
    }

    /** Lists the repositories the account is a member of. */
    @Override
    @NotNull
    public Session createLister(@NotNull DialogResultHandler handler) {
        return new Session() {
            @Override
            @NotNull
            public String getName() {
                return "bitbucket.org";
            }

            @Override
            @NotNull
            public RepositoryList listRepositories(@NotNull EditableSite account) throws GitException {
                // The edited settings are used as they stand, so accounts not yet saved can be
                // listed too.
                return new RepositoryList(BitbucketSite.listRepositories((BitbucketSettings) account, handler));
            }
        };
    }

    @Override
    public void loadRepositories(@NotNull EditableSite site, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler handler) throws GitException {
        BitbucketSite.listRepositories((BitbucketSettings) site, handler);
    }

    @Override
    @NotNull
    public String getKey() {
        return "bitbucket-pull-requests";
    }

    @Override
    @NotNull
    public String getTitle() {
        return "Pull Request";
    }

    @Override
    @NotNull
    public String getName() {
        return "pull request";
    }

    @Nullable
    private static String user(@NotNull SiteInfo site) {
        // A site is either edited settings or a stored configuration; any other type fails the
        // cast.
        return site instanceof BitbucketSettings settings ? settings.getUser() : ((BitbucketAccountConfiguration) site).getAccount();
    }
}
