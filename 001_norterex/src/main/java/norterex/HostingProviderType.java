package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A kind of hosting provider (GitHub, GitLab, Azure DevOps, ...) whose accounts {@link HostingProviders} keeps. */
public interface HostingProviderType {

    /** The id stored with each account, e.g. "gitlab.selfHosted". */
    @NotNull
    String getHostId();

    /**
     * True gives the short form, as shown beside account names; false gives the full form, as in
     * the type choice.
     */
    @NotNull
    String getDisplayName(boolean shortName);

    /** Whether new accounts of the type are no longer offered. */
    default boolean isDeprecated() {
        // Types are offered unless they override this.
        return false;
    }

    /** Whether repositories at the URL are hosted by providers of the type. */
    boolean isSupported(@NotNull ApiUrl url);

    /** The account stored in the node. */
    @NotNull
    ConfigurableSite createConnection(@NotNull ConfigNode node, @NotNull PasswordStoreManager passwordStore);

    /** A new account, not stored yet. */
    @NotNull
    ConfigurableSite createConnection(@NotNull PasswordStoreManager passwordStore);

    /** The editable settings of an account. */
    @NotNull
    EditableSite createEditable(@NotNull Object key);

    /** The page that edits an account's settings. */
    @NotNull
    SettingsPage createSettingsPage(@Nullable ShellHost parent, @NotNull Collection existing, @NotNull Executor executor,
                                    @NotNull DialogResultHandler handler);

    /** The name a new account gets. */
    @NotNull
    String suggestName(@NotNull EditableSite site);

    /** Whether the two accounts of the type are the same account. */
    boolean isSameAccount(@NotNull SiteInfo site, @NotNull SiteInfo other);

    /** Lists the repositories of an account. */
    @NotNull
    Session createLister(@NotNull DialogResultHandler handler);

    /** Finds the repository a repository of the account was forked from; null for types that know no forks. */
    @Nullable
    default ParentUrlResolver createFetcher(@NotNull PasswordStoreManager passwordStore, @NotNull ConfigurableSite site,
                                            @NotNull HostingProviders providers) {
        // Callers must handle a null fetcher for types that keep this default.
        return null;
    }

    /** Reads the account's repositories from its server, failing if the server can't be reached with the account. */
    void loadRepositories(@NotNull EditableSite site, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler handler)
            throws IOException, GitException;
}
