/*
 * Connects a Stash-type hosting server to the generic hosting-provider interface. It supplies the
 * host id, labels, settings page, settings stores and editable state, and it builds network
 * sessions on demand. Each network operation builds the same chain fresh: a StashConfig from the
 * account state, a ConnectionConfig from the tracked store, handler and fingerprint store, a
 * Transport over the proxy settings, and finally a StashSession with account and password. Many
 * interface methods take generic site types and cast them to the Stash-specific ones before
 * calling a typed overload, so callers must pass objects this provider created.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Executor;

import com.miratra.norterex.Images;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitbucketServerHosting implements HostingProviderType {
  /**
   * Proxy settings handed to every Transport built here.
   */
  private final ProxySettings context;
  private final TrackedStore settings;
  /**
   * Package-visible, like runner below, so BitbucketServerRepositoryLister can build its own
   * StashConfig and StashSession from the same factory and fingerprint store.
   */
  final HostDescriptor repositoryFactory;
  final FingerprintStore runner;

  /**
   * Static factory; it is the only way to get an instance from outside, since the constructor is
   * private.
   */
  public static BitbucketServerHosting create(@NotNull ProxySettings context, @NotNull TrackedStore settings, @NotNull HostDescriptor repositoryFactory, @NotNull FingerprintStore runner) {
    return new BitbucketServerHosting(context, settings, repositoryFactory, runner);
  }

  private BitbucketServerHosting(@NotNull ProxySettings context, @NotNull TrackedStore settings, @NotNull HostDescriptor repositoryFactory, @NotNull FingerprintStore runner) {
    this.context = context;
    this.settings = settings;
    this.repositoryFactory = repositoryFactory;
    this.runner = runner;
  }

  @Override
  @NotNull
  public String getHostId() {
    return "stash";
  }

  @Override
  @NotNull
  public String getDisplayName(boolean short_) {
    // When short_ is true this returns the short label; when false it appends a second name in
    // parentheses.
    return short_ ? "Bitbucket Server" : "Bitbucket Server (Atlassian Stash)";
  }

  @NotNull
  public String getDisplayName(@NotNull StashState repository) {
    // Ignores the state and returns the short label; suggestName relies on this.
    return "Bitbucket Server";
  }

  @Override
  @NotNull
  public SettingsPage createSettingsPage(@Nullable ShellHost parent, @NotNull Collection oldKeys, @NotNull Executor executor, @NotNull DialogResultHandler handler) {
    return new BitbucketServerSettingsEditor(parent, handler);
  }

  @Nullable
  public HostingProviderUi createRepository(@NotNull StashSettingsStore settings, @NotNull PasswordStoreManager store, @NotNull HostingProviders hostings) {
    ApiUrl url = settings.getServer();
    // Without a server URL no fetcher can be built, so null means the site has nothing to show.
    if (url == null) {
      return null;
    } else {
      ParentUrlResolver fetcher = this.createFetcher(store, settings, hostings);
      return new StashRepositoryUi(settings, fetcher);
    }
  }

  public void syncRepositories(@NotNull StashState repository, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler handler) throws GitException {
    // Runs first, before any connection objects are built.
    Hook.assertNotUiThread();
    // The password comes from the primary listeners; both it and the account are passed through
    // Check.notNull before they reach the session.
    String password = Check.notNull(repository.getPrimaryListeners().getPassword());
    StashConfig config = StashConfigFactory.create(repository, this.repositoryFactory);
    ConnectionConfig connectionConfig = new ConnectionConfig(this.settings, handler, this.runner);
    Transport transport = new Transport(this.context, connectionConfig);
    StashSession session = new StashSession(config, Check.notNull(repository.getAccount()), password, transport, this.runner, handler);
    StashLister lister = new StashLister(session);
    // Lists only the root repositories; project repositories are listed by
    // BitbucketServerRepositoryLister.
    lister.listRootRepositories();
  }

  @Override
  @NotNull
  public Session createLister(@NotNull DialogResultHandler handler) {
    // The transport is built once here and reused by the lister for each listing, while the lister
    // builds config and session per call.
    ConnectionConfig connectionConfig = new ConnectionConfig(this.settings, handler, this.runner);
    Transport transport = new Transport(this.context, connectionConfig);
    return new BitbucketServerRepositoryLister(this, transport, handler);
  }

  public void showRepository(@NotNull StashSettingsStore repository, @NotNull HeaderState header) {
    header.setName(repository.getAccount());
  }

  @Override
  @NotNull
  public StashState createEditable(@NotNull Object settings) {
    return new StashState(settings);
  }

  @Override
  @NotNull
  public ConfigurableSite createConnection(@NotNull PasswordStoreManager store) {
    return new StashSettingsStore(null, store);
  }

  @Override
  @NotNull
  public ConfigurableSite createConnection(@NotNull ConfigNode node, @NotNull PasswordStoreManager store) {
    return new StashSettingsStore(node, store);
  }

  public boolean equalsKeys(@NotNull StashSettings settings1, @NotNull StashSettings settings2) {
    // Identity is the pair (account, server) compared with Objects.equals, so two settings with
    // null accounts and equal servers count as the same; password, SSH and proxy options play no
    // part.
    return Objects.equals(settings1.getAccount(), settings2.getAccount()) && Objects.equals(settings1.getServer(), settings2.getServer());
  }

  @Override
  public boolean isSupported(@NotNull ApiUrl url) {
    // Returns false for every URL.
    return false;
  }

  public boolean supportsFetch() {
    return true;
  }

  @NotNull
  public ParentUrlResolver createFetcher(@NotNull PasswordStoreManager store, @NotNull StashSettingsStore settingsStore, @NotNull HostingProviders hostings) {
    // The lambda loads the stored state only when it is called, prompting for a password through
    // the handler, and returns null whenever an input is missing or nothing matches.
    ParentUrlResolver fetcher = (rootUrl, handler) -> {
      StashState repository = (StashState) settingsStore.tryLoad(store, PasswordPrompter.create(handler));
      if (repository == null) {
        return null;
      } else {
        // Searches only this one account's settings for a repository whose URL matches rootUrl.
        RepoId repoId = StashConfigFactory.find(rootUrl, Collections.singleton(repository.asSettings()), false);
        String account = repository.getAccount();
        ApiUrl serverUrl = repository.getServer();
        String password = repository.getPrimaryListeners().getPassword();
        // All four values must be present; a missing password or an unmatched URL yields null
        // rather than an exception.
        if (repoId != null && account != null && serverUrl != null && password != null) {
          StashConfig config = StashConfigFactory.create(repository, this.repositoryFactory);
          ConnectionConfig connectionConfig = new ConnectionConfig(this.settings, handler, this.runner);
          Transport transport = new Transport(this.context, connectionConfig);
          StashSession session = new StashSession(config, account, password, transport, this.runner, handler);
          StashRepoResolver resolver = new StashRepoResolver(repoId, session);
          // Resolution runs twice: the first pass yields the first matching repository id, and a
          // second resolver started from that id produces the match returned to the caller.
          ParentResolveResult resolveResult = resolver.resolve();
          RepoId matchingId = resolveResult.getFirstMatch();
          if (matchingId == null) {
            return null;
          } else {
            StashRepoResolver matchingResolver = new StashRepoResolver(matchingId, session);
            ParentResolveResult matchingResolveResult = matchingResolver.resolve();
            return matchingResolveResult.getMatch();
          }
        } else {
          return null;
        }
      }
    };
    return fetcher;
  }

  @Nullable
  public Image getIcon() {
    return Images.getBitbucketServerIcon();
  }

  @Override
  @NotNull
  public ParentUrlResolver createFetcher(@NotNull PasswordStoreManager store, @NotNull ConfigurableSite site, @NotNull HostingProviders hostings) {
    // The cast fails with ClassCastException for a site that is not a StashSettingsStore;
    // createConnection produces the right type.
    return createFetcher(store, (StashSettingsStore) site, hostings);
  }

  @Override
  public boolean isSameAccount(@NotNull SiteInfo settings1, @NotNull SiteInfo settings2) {
    // Both arguments must be StashSettings, or the cast throws.
    return equalsKeys((StashSettings) settings1, (StashSettings) settings2);
  }

  public void showRepository(@NotNull ConfigurableSite site, @NotNull HeaderState header) {
    showRepository((StashSettingsStore) site, header);
  }

  @Override
  public void loadRepositories(@NotNull EditableSite state, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler handler) throws GitException {
    // The reporter is passed through to syncRepositories unchanged.
    syncRepositories((StashState) state, reporter, handler);
  }

  @Nullable
  public HostingProviderUi createRepository(@NotNull ConfigurableSite site, @NotNull PasswordStoreManager store, @NotNull HostingProviders hostings) {
    return createRepository((StashSettingsStore) site, store, hostings);
  }

  @Override
  @NotNull
  public String suggestName(@NotNull EditableSite state) {
    return getDisplayName((StashState) state);
  }
}
