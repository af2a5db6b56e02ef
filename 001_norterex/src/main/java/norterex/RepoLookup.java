package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Whether a repository URL belongs to an Azure DevOps account. */
public final class RepoLookup {

    private RepoLookup() {
    }

    /** The URL is on the account's server: its root URL's host, or for the cloud dev.azure.com or *.visualstudio.com. */
    public static boolean matches(@NotNull ApiUrl url, @NotNull AzureSite site) {
        final ApiUrl root = site.buildEditable();
        if (root != null) {
            return SiteIndex.sameHost(url, root, true);
        }
        final String host = url.getHost();
        return host != null && (host.equals("dev.azure.com") || host.equals("ssh.dev.azure.com") || host.endsWith(".visualstudio.com"));
    }

    /** The URL's organization is one of the account's. */
    public static boolean matches(@NotNull ApiUrl url, @NotNull AzureSite site, @NotNull Logger log) {
        final String host = url.getHost();
        final String path = url.getPath().replaceFirst("^/+", "").replaceFirst("^v3/", "");
        final String organization = host != null && host.endsWith(".visualstudio.com")
                ? host.substring(0, host.indexOf('.'))
                : path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        final Set accounts = site.getAccounts();
        final boolean matches = accounts.contains(organization);
        if (!matches) {
            log.debug("Organization '" + organization + "' of " + url + " is none of " + accounts);
        }
        return matches;
    }
}
