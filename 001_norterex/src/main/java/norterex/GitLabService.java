/*
 * Describes the gitlab.com hosting service and builds its settings editor. Instances come only
 * from create, because the constructor is private. Session, listing and editable creation are
 * inherited from HostingServiceBase. isSupported accepts a URL whose string form contains
 * "gitlab.com" in any letter case, and isSelfHosted reports false.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides metadata about a specific hosting service (gitlab.com),
 * connector to instantiate other required classes and configuration UI.
 */
public final class GitLabService
	extends HostingServiceBase
{
	public static HostingServiceBase create(@NotNull ProxySettings proxySettings,
											@NotNull TrackedStore trackedStore,
											@NotNull HostDescriptor hostDescriptor,
											@NotNull FingerprintStore fingerprintStore) {
		return new GitLabService(proxySettings, trackedStore, hostDescriptor, fingerprintStore);
	}

	private GitLabService(@NotNull ProxySettings proxySettings,
						  @NotNull TrackedStore trackedStore,
						  @NotNull HostDescriptor hostDescriptor,
						  @NotNull FingerprintStore fingerprintStore) {
		super(proxySettings, trackedStore, hostDescriptor, fingerprintStore);
	}

	@NotNull
	@Override
	public String getHostId() {
		return "gitlab.com";
	}

	@NotNull
	@Override
	public String getDisplayName(boolean shortName) {
		// shortName is ignored, so both forms return the same name.
		return "GitLab";
	}

	@NotNull
	@Override
	protected SettingsPage createEditor(@Nullable ShellHost parentShell,
										HostDescriptor hostDescriptor,
										ProxySettings proxySettings,
										TrackedStore trackedStore,
										@NotNull Executor executor,
										FingerprintStore fingerprintStore,
										@NotNull DialogResultHandler dialogResultHandler) {
		// The editor receives the proxy settings, tracked store, executor and fingerprint store,
		// but not the host descriptor.
		return new GitLabSettingsEditor(parentShell, proxySettings, trackedStore, executor, fingerprintStore, dialogResultHandler);
	}

	@Override
	public boolean isSupported(@NotNull ApiUrl url) {
		String urlString = url.toUrlString(true);
		return urlString != null && urlString.toLowerCase().contains("gitlab.com");
	}

	public boolean isSelfHosted() {
		return false;
	}
}
