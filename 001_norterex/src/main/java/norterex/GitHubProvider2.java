/*
 * Base for GitHub hosting provider types. It stores the proxy settings, task runner, host
 * descriptor, fingerprint store and settings store given at construction. It passes them into the
 * objects it builds: settings pages (through the subclass's createSessionImpl), account queries,
 * URL resolvers, sessions and watchers. queryAccount fetches the account and then its
 * repositories, making a second pass without organization repositories when the first pass reports
 * trouble. The overloads taking general site types cast to the ProviderConnection,
 * ProviderSettings or ProviderSiteInfo forms and delegate, so any other implementation throws
 * ClassCastException.
 */
package norterex;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GitHubProvider2 implements HostingProviderType
{
	/**
	 * Static, so one property is shared by all provider instances; its value decides whether
	 * queryAccount asks for organization repositories.
	 */
	static final com.miratra.q.core.prop.BooleanProperty propertyStore = new DefaultPropertyStore();
	private static final Logger LOG = LoggerFactory.getLogger("norterex.github.provider");
	final ProxySettings context;
	private final TrackedStore taskRunner;
	final HostDescriptor hostDescriptor;
	final FingerprintStore cacheFactory;
	@NotNull
	final SettingsStore settings;

	/**
	 * Subclasses build their own settings page; createSettingsPage supplies the stored
	 * collaborators and rejects a null result.
	 */
	protected abstract SettingsPage createSessionImpl(@Nullable ShellHost parentShell, HostDescriptor hostDescriptor, ProxySettings proxySettings, TrackedStore taskRunner, @NotNull Collection collection, Executor executor, FingerprintStore fingerprintStore, DialogResultHandler progressMonitor);

	protected GitHubProvider2(@NotNull ProxySettings context, @NotNull TrackedStore taskRunner, @NotNull HostDescriptor hostDescriptor, @NotNull FingerprintStore cacheFactory, @NotNull SettingsStore settings) {
		if (context == null) {
			reportNull(0);
		}

		if (taskRunner == null) {
			reportNull(1);
		}

		if (hostDescriptor == null) {
			reportNull(2);
		}

		if (cacheFactory == null) {
			reportNull(3);
		}

		if (settings == null) {
			reportNull(4);
		}

		this.context = context;
		this.taskRunner = taskRunner;
		this.hostDescriptor = hostDescriptor;
		this.cacheFactory = cacheFactory;
		this.settings = settings;
	}

	@Override
	@NotNull
	public SettingsPage createSettingsPage(@Nullable ShellHost parentShell, @NotNull Collection collection, @NotNull Executor executor, @NotNull DialogResultHandler progressMonitor) {
		if (collection == null) {
			reportNull(5);
		}

		if (executor == null) {
			reportNull(6);
		}

		if (progressMonitor == null) {
			reportNull(7);
		}

		SettingsPage page = this.createSessionImpl(parentShell, this.hostDescriptor, this.context, this.taskRunner, collection, executor, this.cacheFactory, progressMonitor);
		// A null page from the subclass ends in an IllegalStateException through reportNull(8)
		// rather than being returned.
		if (page == null) {
			reportNull(8);
		}

		return page;
	}

	public HostingProviderUi createLoader(@NotNull ProviderConnection connection, @NotNull PasswordStoreManager passwordStoreManager, @NotNull HostingProviders providers) {
		if (connection == null) {
			reportNull(9);
		}

		if (passwordStoreManager == null) {
			reportNull(10);
		}

		if (providers == null) {
			reportNull(11);
		}

		// The UI gets the same resolver that createFetcher would return for this connection.
		ParentUrlResolver resolver = this.createFetcher(passwordStoreManager, connection, providers);
		return new ProviderUiImpl(connection, resolver);
	}

	public void queryAccount(@NotNull ProviderSettings providerSettings, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler progressMonitor) throws RequestException, ProviderException {
		if (providerSettings == null) {
			reportNull(12);
		}

		if (reporter == null) {
			reportNull(13);
		}

		if (progressMonitor == null) {
			reportNull(14);
		}

		// Must be called off the UI thread; the check enforces this before any query starts.
		Hook.assertNotUiThread();
		// Requires a stored token before the endpoint is resolved.
		String token = Check.notNull(providerSettings.getCredentials().getToken());
		ProviderEndpoint endpoint = EndpointResolver.resolve(providerSettings, this.hostDescriptor);
		// Starts false; only the consumer below sets it to true, and retry reads it after the
		// first listing.
		GraphCache cache = new GraphCache(false);
		// Remembers that querying organization repositories failed
		Consumer consumer = (message) -> {
			cache.set(true);
		};
		AccountQuery query = new AccountQuery(endpoint, token, consumer, this.context, new ConnectionConfig(this.taskRunner, progressMonitor, this.cacheFactory), this.cacheFactory, this.settings, progressMonitor);
		reporter.setText(Strings.localize("Querying account"));
		AccountLister lister = new AccountLister(query);
		// The account is stored on the settings before any repository listing, so it remains set
		// even when the listing below throws.
		providerSettings.setAccount(lister.getAccount());
		boolean retry;
		try {
			if (false) {
				throw (RequestException) null;
			}

			boolean withOrganizations = propertyStore.getValue();
			reporter.setText(Strings.localize("Querying user" + (withOrganizations ? " and organization" : "") + " repositories"));
			// First pass: user repositories, plus organization repositories when the shared
			// property is true.
			lister.list(endpoint.getBaseUrl(), true, false, withOrganizations, false);
			retry = cache.get();
		} catch (RequestException ex) {
			LOG.debug(ex.getMessage());
			// Only a bad-gateway error is absorbed and turned into a retry; every other
			// RequestException propagates unchanged.
			if (!"bad-gateway".equals(ex.getErrorCode())) {
				throw ex;
			}
			retry = true;
		}

		// Example: with organizations on, either a bad-gateway failure or a consumer callback
		// leads to a second list call with the organization flag false. A clean first pass makes
		// no second call.
		if (retry) {
			reporter.setText(Strings.localize("Querying user repositories only"));
			LOG.debug("Querying organization repositories failed; retrying without organization repositories.");
			lister.list(endpoint.getBaseUrl(), true, false, false, false);
		}

	}

	@Override
	@NotNull
	public Session createLister(@NotNull DialogResultHandler progressMonitor) {
		if (progressMonitor == null) {
			reportNull(15);
		}

		// Each session gets a fresh ConnectionConfig built from the stored task runner and
		// fingerprint store and the given monitor.
		ConnectionConfig config = new ConnectionConfig(this.taskRunner, progressMonitor, this.cacheFactory);
		return new SessionImpl(this, config, progressMonitor);
	}

	public void applyLocation(@NotNull ProviderConnection connection, @NotNull HeaderState headerState) {
		if (connection == null) {
			reportNull(16);
		}

		if (headerState == null) {
			reportNull(17);
		}

		headerState.apply(connection.getLocation());
	}

	@Override
	@NotNull
	public ProviderSettings createEditable(@NotNull Object o) {
		if (o == null) {
			reportNull(18);
		}

		return new ProviderSettings(o, this.getHostId());
	}

	@Override
	@NotNull
	public ConfigurableSite createConnection(@NotNull PasswordStoreManager passwordStoreManager) {
		if (passwordStoreManager == null) {
			reportNull(19);
		}

		// A connection made without a user tree passes null for it; the tree-taking overload below
		// is otherwise identical.
		return new ProviderConnection(null, passwordStoreManager, this.getHostId());
	}

	@Override
	@NotNull
	public ConfigurableSite createConnection(@NotNull ConfigNode userTree, @NotNull PasswordStoreManager passwordStoreManager) {
		if (userTree == null) {
			reportNull(20);
		}

		if (passwordStoreManager == null) {
			reportNull(21);
		}

		return new ProviderConnection(userTree, passwordStoreManager, this.getHostId());
	}

	public boolean isSameAccount(@NotNull ProviderSiteInfo info, @NotNull ProviderSiteInfo otherInfo) {
		if (info == null) {
			reportNull(22);
		}

		if (otherInfo == null) {
			reportNull(23);
		}

		// Two infos match only if both the account and the host are equal; Objects.equals lets two
		// null accounts or two null hosts count as equal.
		return Objects.equals(info.getAccount(), otherInfo.getAccount()) && Objects.equals(ProviderSiteInfo.getHost(info), ProviderSiteInfo.getHost(otherInfo));
	}

	@NotNull
	public ParentUrlResolver createFetcher(@NotNull PasswordStoreManager passwordStoreManager, @NotNull ProviderConnection connection, @NotNull HostingProviders providers) {
		if (passwordStoreManager == null) {
			reportNull(24);
		}

		if (connection == null) {
			reportNull(25);
		}

		if (providers == null) {
			reportNull(26);
		}

		// Each call loads the connection's settings, possibly prompting for a password through the
		// monitor. It yields null when no settings load, the URL maps to no record, or no token is
		// stored.
		ParentUrlResolver resolver = (url, progressMonitor) -> {
			ProviderSettings providerSettings = (ProviderSettings) connection.tryLoad(passwordStoreManager, PasswordPrompter.create(progressMonitor));
			if (providerSettings == null) {
				return null;
			} else {
				ProviderRecord record = EndpointResolver.resolve(url, providerSettings.getUuid(), false);
				String token = providerSettings.getCredentials().getToken();
				if (record != null && token != null) {
					// The endpoint resolved from the settings is combined with the scheme taken
					// from the URL being resolved.
					ProviderEndpoint endpoint = ProviderEndpoint.of(EndpointResolver.resolve(providerSettings, this.hostDescriptor), UrlScheme.fromUrl(url));
					AccountQuery query = new AccountQuery(endpoint, token, null, this.context, new ConnectionConfig(this.taskRunner, progressMonitor, this.cacheFactory), this.cacheFactory, this.settings, progressMonitor);
					// Resolution runs twice: the first resolver maps the record to another record,
					// and a second resolver over that record supplies the URL; a null intermediate
					// record gives null.
					ProviderRecord resolved = (new UrlResolver(record, query)).resolve().getRecord();
					return resolved == null ? null : (new UrlResolver(resolved, query)).resolve().getUrl();
				} else {
					return null;
				}
			}
		};


		if (resolver == null) {
			reportNull(27);
		}

		return resolver;
	}

	@Nullable
	public Image getIcon() {
		return com.miratra.norterex.Images.getGitHubIcon();
	}

	@Nullable
	public WatchHandle createWatcher(@NotNull ProviderConnection connection, @NotNull WatchCallback callback) {
		if (connection == null) {
			reportNull(28);
		}

		if (callback == null) {
			reportNull(29);
		}

		// Each call creates a new watcher tied to this provider, the connection and the callback.
		return new WatcherImpl(this, connection, callback);
	}

	@Nullable
	public WatchHandle createWatcher(@NotNull ConfigurableSite connection, @NotNull WatchCallback callback) {
		return this.createWatcher((ProviderConnection) connection, callback);
	}

	@Override
	@NotNull
	public ParentUrlResolver createFetcher(@NotNull PasswordStoreManager passwordStoreManager, @NotNull ConfigurableSite connection, @NotNull HostingProviders providers) {
		return this.createFetcher(passwordStoreManager, (ProviderConnection) connection, providers);
	}

	@Override
	public boolean isSameAccount(@NotNull SiteInfo info, @NotNull SiteInfo otherInfo) {
		return this.isSameAccount((ProviderSiteInfo) info, (ProviderSiteInfo) otherInfo);
	}

	public void applyLocation(@NotNull ConfigurableSite connection, @NotNull HeaderState headerState) {
		this.applyLocation((ProviderConnection) connection, headerState);
	}

	@Override
	public void loadRepositories(@NotNull EditableSite siteSettings, @NotNull ErrorReporter reporter, @NotNull DialogResultHandler progressMonitor) throws RequestException, ProviderException {
		this.queryAccount((ProviderSettings) siteSettings, reporter, progressMonitor);
	}

	public HostingProviderUi createLoader(@NotNull ConfigurableSite connection, @NotNull PasswordStoreManager passwordStoreManager, @NotNull HostingProviders providers) {
		return this.createLoader((ProviderConnection) connection, passwordStoreManager, providers);
	}

	private static void reportNull(int i) {
		String format;
		switch (i) {
			case 8, 27 -> {
				format = "@NotNull method must not return null";
			}
			default -> {
				format = "Argument %s for @NotNull parameter must not be null";
			}
		}

		int size;
		switch (i) {
			case 8, 27 -> {
				size = 0;
			}
			default -> {
				size = 1;
			}
		}

		Object[] objArray = new Object[size];
		switch (i) {
			case 1, 5, 10, 13, 17, 21, 23, 25, 29 -> {
				objArray[0] = "1";
			}
			case 2, 6, 11, 14, 26 -> {
				objArray[0] = "2";
			}
			case 3, 7 -> {
				objArray[0] = "3";
			}
			case 4 -> {
				objArray[0] = "4";
			}
			case 8, 27 -> {
			}
			default -> {
				objArray[0] = "0";
			}
		}

		String s = String.format(format, objArray);

		RuntimeException exception;
		switch (i) {
			case 8, 27 -> {
				exception = new IllegalStateException(s);
			}
			default -> {
				exception = new IllegalArgumentException(s);
			}
		}

		throw exception;
	}
}
