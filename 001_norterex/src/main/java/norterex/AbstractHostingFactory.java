package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The provider type of a hosting service whose accounts are a domain, a user and a password (Assembla, Beanstalk, Codebase,
 * Unfuddle): its accounts can list their repositories to clone; they give no credentials for Git.
 */
public abstract class AbstractHostingFactory implements HostingProviderType {

    @NotNull
    private final String type;
    @NotNull
    private final String name;
    @NotNull
    private final HostingDescription descr;
    @NotNull
    private final TrackedStore credentials;

    /** @param label what the service calls the groups of its repositories, if it has them */
    protected AbstractHostingFactory(@NotNull String type, @NotNull String name, @Nullable String label, @NotNull HostingDescription descr,
                                     @NotNull TrackedStore credentials) {
        this.type = type;
        this.name = name;
        this.descr = descr;
        this.credentials = credentials;
    }

    /** The lister of the repositories, reaching the server through a transport made with the configuration. */
    @NotNull
    protected abstract Session createRepository(@NotNull ConnectionConfig config, @NotNull DialogResultHandler context);

    @NotNull
    @Override
    public String getHostId() {
        return type;
    }

    @NotNull
    @Override
    public String getDisplayName(boolean shortName) {
        return name;
    }

    /** Its accounts give no credentials for Git, so no repository URL is offered to them. */
    @Override
    public boolean isSupported(@NotNull ApiUrl url) {
        // Always false, for every URL.
        return false;
    }

    @NotNull
    @Override
    public ConfigurableSite createConnection(@NotNull ConfigNode node, @NotNull PasswordStoreManager passwordStore) {
        // The same store type serves loaded and new connections; only the node differs.
        return new HostingCredentialsStore(node, passwordStore, type);
    }

    @NotNull
    @Override
    public ConfigurableSite createConnection(@NotNull PasswordStoreManager passwordStore) {
        // A new connection starts with no node.
        return new HostingCredentialsStore(null, passwordStore, type);
    }

    @NotNull
    @Override
    public EditableSite createEditable(@NotNull Object key) {
        return new HostingCredentials(key, type);
    }

    @NotNull
    @Override
    public SettingsPage createSettingsPage(@Nullable ShellHost parent, @NotNull Collection existing, @NotNull Executor executor,
                                           @NotNull DialogResultHandler handler) {
        return new HostingCredentialsPage(parent, descr);
    }

    @NotNull
    @Override
    public String suggestName(@NotNull EditableSite site) {
        // Only sites made by createEditable may be passed; any other kind fails the cast with
        // ClassCastException.
        final HostingCredentials credentials = (HostingCredentials) site;
        // E.g. name "Service", domain "team", user "jo" gives "Service (team/jo)"; without a
        // domain, "Service (jo)".
        return name + " (" + (credentials.getDomain() != null ? credentials.getDomain() + "/" : "") + credentials.getUserName() + ")";
    }

    @Override
    public boolean isSameAccount(@NotNull SiteInfo site, @NotNull SiteInfo other) {
        // Both sites must be DomainUserCredentials. Nulls compare equal, so two accounts without a
        // domain and with the same user are the same account.
        final DomainUserCredentials one = (DomainUserCredentials) site;
        final DomainUserCredentials two = (DomainUserCredentials) other;
        return Objects.equals(one.getDomain(), two.getDomain()) && Objects.equals(one.getUserName(), two.getUserName());
    }

    /** Trusts the servers by the system's authorities, else by the fingerprints accepted for the hosting accounts. */
    @NotNull
    @Override
    public Session createLister(@NotNull DialogResultHandler handler) {
        // A new lister and connection configuration on each call; the fingerprints come from the
        // settings current at the time of the call.
        return createRepository(new ConnectionConfig(credentials, handler, HostingProviders.getCurrentSettings().getFingerprints()), handler);
    }

    @Override
    public void loadRepositories(@NotNull EditableSite site, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler handler)
            throws IOException, GitException {
        // Set before the query blocks, so the text shows while the repositories load.
        reporter.setText("Querying repositories");
        createLister(handler).listRepositories(site);
    }
}
