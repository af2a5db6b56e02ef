/*
 * Shared base for the GitLab hosting services. It holds proxy settings, a tracked store, the host
 * descriptor and a fingerprint store, and passes them to listers, settings editors and repository
 * loading. Subclasses supply the host id, display name and editor, and the base derives labels,
 * editables and connection configurations from those. Overloads that take generic site types cast
 * to the GitLab types and delegate to the typed methods, so other site types fail with
 * ClassCastException. Tokens count as valid when every character is a letter, digit, '-' or '_'.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingServiceBase
	implements HostingProviderType {
	final ProxySettings proxySettings;
	private final TrackedStore trackedStore;
	final HostDescriptor hostDescriptor;
	final FingerprintStore fingerprintStore;

	/**
	 * Receives all of the stored collaborators plus the caller's executor and handler. Each
	 * subclass decides which of them to pass on.
	 */
	@NotNull
	protected abstract SettingsPage createEditor(@Nullable ShellHost parentShell,
		HostDescriptor hostDescription,
		ProxySettings proxySettings,
		TrackedStore trackedStore,
		@NotNull Executor executor,
		FingerprintStore fingerprintStore,
		@NotNull DialogResultHandler dialogResultHandler);

	/**
	 * Examples: "ab-C_9" is valid, and "ab.c" fails at '.'. An empty string is valid because the
	 * loop never runs. A null token throws NullPointerException on length().
	 */
	public static boolean isValidToken(String token) {
		for (int i = 0; i < token.length(); i++) {
			char current = token.charAt(i);
			if (!isValidTokenChar(current)) {
				return false;
			}
		}

		return true;
	}

	protected HostingServiceBase(@NotNull ProxySettings proxySettings,
								 @NotNull TrackedStore trackedStore,
								 @NotNull HostDescriptor hostDescriptor,
								 @NotNull FingerprintStore fingerprintStore) {
		this.proxySettings = proxySettings;
		this.trackedStore = trackedStore;
		this.hostDescriptor = hostDescriptor;
		this.fingerprintStore = fingerprintStore;
	}

	@NotNull
	public String getLabel(@NotNull GitLabEditable account) {
		// Every account gets the same label, the long display name, and suggestName returns it
		// too.
		return getDisplayName(false);
	}

	@NotNull
	@Override
	public Session createLister(@NotNull DialogResultHandler dialogResultHandler) {
		// Each lister gets a fresh connection configuration built with the caller's result
		// handler.
		ConnectionConfig connectionConfig = new ConnectionConfig(trackedStore, dialogResultHandler, fingerprintStore);
		return new GitLabRepositoryLister(this, connectionConfig, dialogResultHandler);
	}

	@NotNull
	@Override
	public SettingsPage createSettingsPage(@Nullable ShellHost parentShell,
		@NotNull Collection transactionParties,
		@NotNull Executor executor,
		@NotNull DialogResultHandler dialogResultHandler) {
		return createEditor(parentShell, hostDescriptor, proxySettings, trackedStore, executor, fingerprintStore, dialogResultHandler);
	}

	@Nullable
	public HostingProviderUi createFooter(@NotNull GitLabAccountConfiguration config, @NotNull PasswordStoreManager apiFactory, @NotNull HostingProviders providers) {
		// Neither GitLab service shown overrides this, so both return no footer.
		return null;
	}

	/**
	 * Loads the projects for the given account.
	 *
	 * @param account The account to load projects of.
	 */
	public void loadRepositories(@NotNull GitLabEditable account,
							     @NotNull ErrorReporter errorReporter,
							     @NotNull DialogResultHandler dialogResultHandler)
		throws IOException, GitException {
		// Builds its own configuration and transport on each call instead of sharing them with a
		// lister.
		ConnectionConfig connectionConfig = new ConnectionConfig(trackedStore, dialogResultHandler, fingerprintStore);
		Transport clientSession = new Transport(proxySettings, connectionConfig);

		GitLabEndpoint endpoint = GitLabEndpointResolver.resolve(account, hostDescriptor);

		GitLabFinderContext context = GitLabRepositoryFinder.resolveContext(account, fingerprintStore, hostDescriptor, clientSession, dialogResultHandler, null);
		GitLabRepositoryFinder repositoryFinder = new GitLabRepositoryFinder(endpoint, context, clientSession, fingerprintStore, dialogResultHandler, null);
		GitLabRepositoryPager repositoryPager = new GitLabRepositoryPager(repositoryFinder);

		// The account receives the pager's projects before the first page is requested. The pager
		// is not kept, and only loadFirstPage is called here.
		account.setRepositories(repositoryPager.getProjects());

		repositoryPager.loadFirstPage();
	}

	public void appendPath(@NotNull GitLabAccountConfiguration account, @NotNull HeaderState buffer) {
		// With host "h" and path "g/p" the buffer gets "h/g/p". With no root URL only the encoded
		// path is added, and with no path only the host. The slash is added only when both are
		// present.
		ApiUrl rootUrl = account.getRootUrl();
		String path = LineSplitter.encode(account.getPath());
		if (rootUrl != null) {
			buffer.append(rootUrl.getHost(false));
		}
		if (rootUrl != null && path != null) {
			buffer.append("/");
		}
		if (path != null) {
			buffer.append(path);
		}
	}

	@NotNull
	@Override
	public GitLabEditable createEditable(@NotNull Object paramValueOrBlob) {
		// Editables are tagged with the concrete subclass's host id.
		return new GitLabEditable(paramValueOrBlob, getHostId());
	}

	@NotNull
	@Override
	public ConfigurableSite createConnection(@NotNull PasswordStoreManager account) {
		// Passes null where the other overload takes an existing ConfigNode.
		return new GitLabAccountConfiguration(null, account, getHostId());
	}

	@NotNull
	@Override
	public ConfigurableSite createConnection(@NotNull ConfigNode repository, @NotNull PasswordStoreManager account) {
		return new GitLabAccountConfiguration(repository, account, getHostId());
	}

	public boolean isSameRemote(@NotNull GitLabSource who, @NotNull GitLabSource other) {
		// Two sources match when their accounts are equal and their root URLs, with defaults
		// applied, are equal. Objects.equals lets null values match null.
		return Objects.equals(who.getAccount(), other.getAccount())
			&& Objects.equals(GitLabSource.getRootUrlOrDefault(who), GitLabSource.getRootUrlOrDefault(other));
	}

	@Nullable
	public Image getIcon() {
		return com.miratra.norterex.Icons.getGitLabIcon();
	}

	private static boolean isValidTokenChar(char theChar) {
		if (CharClass.inRange('0', theChar, '9')
			|| CharClass.inRange('A', theChar, 'Z')
			|| CharClass.inRange('a', theChar, 'z')) {
			return true;
		}
		// '-' and '_' are the only characters accepted outside the three ranges checked above.
		return "-_".indexOf(theChar) >= 0;
	}

	@Override
	public boolean isSameAccount(@NotNull SiteInfo who, @NotNull SiteInfo other) {
		return isSameRemote((GitLabSource) who, (GitLabSource) other);
	}

	public void appendPath(@NotNull ConfigurableSite account, @NotNull HeaderState buffer) {
		appendPath((GitLabAccountConfiguration) account, buffer);
	}

	@Override
	public void loadRepositories(@NotNull EditableSite account, @NotNull ErrorReporter errorReporter, @NotNull DialogResultHandler dialogResultHandler) throws IOException, GitException {
		loadRepositories((GitLabEditable) account, errorReporter, dialogResultHandler);
	}

	@Nullable
	public HostingProviderUi createFooter(@NotNull ConfigurableSite config, @NotNull PasswordStoreManager apiFactory, @NotNull HostingProviders providers) {
		return createFooter((GitLabAccountConfiguration) config, apiFactory, providers);
	}

	@NotNull
	@Override
	public String suggestName(@NotNull EditableSite account) {
		return getLabel((GitLabEditable) account);
	}
}
