package norterex;

import java.util.Collection;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The provider type of github.com accounts: a token (generated through OAuth, or a personal access token). */
public final class GitHubCloudProvider extends GitHubProvider2 {

    /**
     * The only way to create one; the constructor is private.
     */
    @NotNull
    public static GitHubProvider2 create(@NotNull ProxySettings proxySettings, @NotNull TrackedStore secrets, @NotNull HostDescriptor hostDescriptor,
                                         @NotNull FingerprintStore fingerprintStore, @NotNull SettingsStore settingsStore) {
        return new GitHubCloudProvider(proxySettings, secrets, hostDescriptor, fingerprintStore, settingsStore);
    }

    private GitHubCloudProvider(@NotNull ProxySettings proxySettings, @NotNull TrackedStore secrets, @NotNull HostDescriptor hostDescriptor,
                                @NotNull FingerprintStore fingerprintStore, @NotNull SettingsStore settingsStore) {
        super(proxySettings, secrets, hostDescriptor, fingerprintStore, settingsStore);
    }

    @Override
    @NotNull
    public String getHostId() {
        return "github.com";
    }

    @Override
    @NotNull
    public String getDisplayName(boolean shortName) {
        // The same name whether short or not.
        return "GitHub";
    }

    @Override
    public boolean isSupported(@NotNull ApiUrl url) {
        // Compares the normalized host, so only github.com URLs belong to this provider.
        return "github.com".equals(SiteIndex.normalizeHost(url.getHost()));
    }

    @Override
    protected SettingsPage createSessionImpl(@Nullable ShellHost parentShell, HostDescriptor hostDescriptor, ProxySettings proxySettings, TrackedStore secrets,
                                             @NotNull Collection collection, Executor executor, FingerprintStore fingerprintStore, DialogResultHandler handler) {
        return new GitHubSettings(parentShell, proxySettings, secrets, executor, fingerprintStore, handler);
    }

    @Override
    @NotNull
    public String suggestName(@NotNull EditableSite site) {
        // Every new site is suggested the same name.
        return "GitHub";
    }
}
