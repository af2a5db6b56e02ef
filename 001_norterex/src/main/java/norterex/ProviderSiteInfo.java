package norterex;

import org.jetbrains.annotations.NotNull;

/** A GitHub account, stored or being edited: of github.com or of an Enterprise server. */
public interface ProviderSiteInfo extends GithubAccountConfiguration {

    /** The account's server: its Enterprise server's host (with the port), else github.com. */
    @NotNull
    static String getHost(@NotNull ProviderSiteInfo info) {
        final ApiUrl url = info.getApiUrl();
        // Only a missing URL falls back to github.com; the host keeps its port.
        return url != null ? LineSplitter.nullToEmpty(url.getHost(true)) : "github.com";
    }
}
