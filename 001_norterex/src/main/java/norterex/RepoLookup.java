package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The configured Azure DevOps account that hosts a repository's remote; whether a repository URL belongs to an account. */
public final class RepoLookup {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.azure");

    @NotNull
    final AzureSite site;

    private RepoLookup(@NotNull AzureSite site) {
        this.site = site;
    }

    /** The repository's organization as the start of a web path: "" for a server's collection. */
    @NotNull
    static String webUrlOf(@NotNull AzureTarget target) {
        // E.g. an endpoint with path "org" gives "org/"; a root endpoint gives "".
        return target.getEndpoint().isRoot() ? "" : target.getEndpoint().getPath() + "/";
    }

    /** The first of the accounts that hosts one of the remotes; null if none. */
    @Nullable
    static RepoLookup find(@NotNull RemoteConfig remotes, @NotNull Set hosts, boolean create) {
        // Remotes are tried in the config's order and hosts in the set's order; the first match
        // wins.
        for (RemoteEntry remote : remotes.getRemotes()) {
            final ApiUrl url = remote.getUrl();
            for (Object host : hosts) {
                // A remote without a URL is skipped. Both the host check and the organization or
                // collection check must pass.
                if (url != null && host instanceof AzureSite site && matches(url, site) && matches(url, site, LOG)) {
                    return new RepoLookup(site);
                }
            }
        }
        return null;
    }

    /** The account's server; the cloud if it has no root URL. */
    @NotNull
    public static ClientFactory createClientFactory(@NotNull AzureSiteState site, @NotNull HostDescriptor host) {
        return site.getRootUrl() != null ? ClientFactory.forRoot(site.getRootUrl()) : ClientFactory.forScheme(UrlScheme.HTTPS);
    }

    /** An Azure DevOps repository URL: at the cloud, or with a server's {@code _git} (HTTP) or {@code _ssh} path segment. */
    public static boolean isSupported(@NotNull ApiUrl url) {
        final String host = url.getHost();
        // Any host with a /_git/ or /_ssh/ path segment counts here, not only the cloud hosts.
        return host != null && (host.equals("dev.azure.com") || host.equals("ssh.dev.azure.com") || host.endsWith(".visualstudio.com")
                                || url.getPath().contains("/_git/") || url.getPath().contains("/_ssh/"));
    }

    /** The URL is on the account's server: its root URL's host, or for the cloud dev.azure.com or *.visualstudio.com. */
    public static boolean matches(@NotNull ApiUrl url, @NotNull AzureSite site) {
        final ApiUrl root = site.buildEditable();
        if (root != null) {
            // With a configured root URL, only the host decides.
            return SiteIndex.sameHost(url, root, true);
        }
        final String host = url.getHost();
        return host != null && (host.equals("dev.azure.com") || host.equals("ssh.dev.azure.com") || host.endsWith(".visualstudio.com"));
    }

    /** The URL's organization is one of the account's; for a server's account the URL is below its collection. */
    public static boolean matches(@NotNull ApiUrl url, @NotNull AzureSite site, @NotNull Logger log) {
        final ApiUrl root = site.buildEditable();
        if (root != null) {
            // Appending "/" to the URL path and ending the root path in exactly one "/" makes the
            // check go by whole segments. E.g. root /tfs/Coll matches /tfs/Coll/Proj/_git/r but
            // not /tfs/Coll2/Proj.
            return (url.getPath() + "/").startsWith(root.getPath().replaceFirst("/*$", "/"));
        }
        final String host = url.getHost();
        // Leading slashes and a leading "v3/" segment are removed before the first segment is
        // taken.
        final String path = url.getPath().replaceFirst("^/+", "").replaceFirst("^v3/", "");
        // E.g. org.visualstudio.com gives "org", and dev.azure.com with path /org/proj/_git/r
        // gives "org". A path without "/" is taken whole.
        final String organization = host != null && host.endsWith(".visualstudio.com")
                ? host.substring(0, host.indexOf('.'))
                : path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        final Set accounts = site.getAccounts();
        final boolean matches = accounts.contains(organization);
        if (!matches) {
            // A mismatch is only logged at debug level; the caller simply tries the next account.
            log.debug("Organization '" + organization + "' of " + url + " is none of " + accounts);
        }
        return matches;
    }
}
