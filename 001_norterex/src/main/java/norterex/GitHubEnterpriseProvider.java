/*
 * Defines the GitHub Enterprise provider type on top of the shared GitHubProvider2 base. The
 * static create factory is the only way to construct it. Both the factory and the constructor
 * null-check the five collaborators, which the base class stores. This subclass only fixes the
 * host id and display names, declines API URLs, and builds a GitHubEnterpriseSettings page for
 * editing.
 */
package norterex;

import java.util.Collection;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubEnterpriseProvider extends GitHubProvider2
{
	public static GitHubProvider2 create(@NotNull ProxySettings proxySettings, @NotNull TrackedStore taskRunner, @NotNull HostDescriptor hostDescriptor, @NotNull FingerprintStore fingerprintStore, @NotNull SettingsStore settingsStore) {
		if (proxySettings == null) {
			reportNull(0);
		}

		if (taskRunner == null) {
			reportNull(1);
		}

		if (hostDescriptor == null) {
			reportNull(2);
		}

		if (fingerprintStore == null) {
			reportNull(3);
		}

		if (settingsStore == null) {
			reportNull(4);
		}

		return new GitHubEnterpriseProvider(proxySettings, taskRunner, hostDescriptor, fingerprintStore, settingsStore);
	}

	private GitHubEnterpriseProvider(@NotNull ProxySettings proxySettings, @NotNull TrackedStore taskRunner, @NotNull HostDescriptor hostDescriptor, @NotNull FingerprintStore fingerprintStore, @NotNull SettingsStore settingsStore) {
		super(proxySettings, taskRunner, hostDescriptor, fingerprintStore, settingsStore);
		if (proxySettings == null) {
			reportNull(5);
		}

		if (taskRunner == null) {
			reportNull(6);
		}

		if (hostDescriptor == null) {
			reportNull(7);
		}

		if (fingerprintStore == null) {
			reportNull(8);
		}

		if (settingsStore == null) {
			reportNull(9);
		}

	}

	@Override
	@NotNull
	public String getHostId() {
		return "github.enterprise";
	}

	@Override
	@NotNull
	public String getDisplayName(boolean b) {
		return "GitHub Enterprise";
	}

	@NotNull
	public String getName(@NotNull ProviderSettings settings) {
		if (settings == null) {
			reportNull(10);
		}

		return "GitHub Enterprise";
	}

	/**
	 * The no-argument check always answers true, while isSupported(ApiUrl) answers false for any
	 * non-null URL.
	 */
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isSupported(@NotNull ApiUrl url) {
		if (url == null) {
			reportNull(11);
		}

		return false;
	}

	@Override
	protected SettingsPage createSessionImpl(@Nullable ShellHost parentShell, HostDescriptor hostDescriptor, ProxySettings proxySettings, TrackedStore taskRunner, @NotNull Collection collection, Executor executor, FingerprintStore fingerprintStore, DialogResultHandler progressMonitor) {
		if (collection == null) {
			reportNull(12);
		}

		// Only the shell, host descriptor and progress monitor are passed on to the page.
		return new GitHubEnterpriseSettings(parentShell, hostDescriptor, progressMonitor);
	}

	@Override
	@NotNull
	public String suggestName(@NotNull EditableSite siteSettings) {
		// The cast throws ClassCastException for any EditableSite that is not ProviderSettings;
		// otherwise the suggestion is the fixed product name.
		return this.getName((ProviderSettings) siteSettings);
	}

	private static void reportNull(int i) {
		Object[] objArray = new Object[1];
		switch (i) {
			case 1, 6 -> {
				objArray[0] = "1";
			}
			case 2, 7 -> {
				objArray[0] = "2";
			}
			case 3, 8 -> {
				objArray[0] = "3";
			}
			case 4, 9, 12 -> {
				objArray[0] = "4";
			}
			default -> {
				objArray[0] = "0";
			}
		}

		String s = String.format("Argument %s for @NotNull parameter must not be null", objArray);


		throw new IllegalArgumentException(s);
	}
}
