/*
 * Describes a self-hosted GitLab service: a fixed host id and display name, and a GitLabSettings
 * page as its editor. Instances come only from create, because the constructor is private.
 * isSupported returns false for every URL, so URL matching never selects this service, and
 * isSelfHosted reports true. Listing, repository loading, editables and connections are inherited
 * from HostingServiceBase, which tags what it creates with this host id.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides metadata about a self-hosted GitLab hosting service,
 * connector to instantiate other required classes and configuration UI.
 */
public final class GitLabSelfHostedService
	extends HostingServiceBase
{
	public static HostingServiceBase create(@NotNull ProxySettings proxySettings,
											@NotNull TrackedStore trackedStore,
											@NotNull HostDescriptor hostDescriptor,
											@NotNull FingerprintStore fingerprintStore) {
		return new GitLabSelfHostedService(proxySettings, trackedStore, hostDescriptor, fingerprintStore);
	}

	private GitLabSelfHostedService(@NotNull ProxySettings proxySettings,
									@NotNull TrackedStore trackedStore,
									@NotNull HostDescriptor hostDescriptor,
									@NotNull FingerprintStore fingerprintStore) {
		super(proxySettings, trackedStore, hostDescriptor, fingerprintStore);
	}

	@NotNull
	@Override
	public String getHostId() {
		// The base class stamps this id on every editable and connection configuration it creates
		// for this service.
		return "gitlab.selfHosted";
	}

	@NotNull
	@Override
	public String getDisplayName(boolean shortName) {
		// shortName is ignored, so the short and long forms are the same string.
		return "GitLab (Self Hosted)";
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
		// The settings page is built from the parent shell, host descriptor and result handler.
		return new GitLabSettings(parentShell, hostDescriptor, dialogResultHandler);
	}

	@Override
	public boolean isSupported(@NotNull ApiUrl url) {
		return false;
	}

	public boolean isSelfHosted() {
		return true;
	}
}
