package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The configuration of a Bitbucket Server account, and the repository of its server that a URL is. */
final class StashConfigFactory {

    private StashConfigFactory() {
    }

    @NotNull
    static StashConfig create(@NotNull StashState state, @NotNull HostDescriptor host) {
        return new StashConfig(Check.notNull(state.getServer()), state.isUseSshUrl(), host.getFingerprints());
    }

    /**
     * The repository (project key and slug) that the URL is on one of the accounts' servers: {@code <server>/scm/<key>/<slug>.git}
     * over HTTP(S), {@code ssh://<host>[:<port>]/<key>/<slug>.git} over SSH; null if none.
     */
    @Nullable
    static RepoId find(@NotNull ApiUrl url, @NotNull Collection settings, boolean ignoreScheme) {
        // Raw collection: every element must be a StashSettings. The first matching account wins.
        for (Object each : settings) {
            final ApiUrl server = ((StashSettings) each).getServer();
            // Accounts without a server are skipped, as is any URL without a host.
            if (server == null || url.getHost() == null || !SiteIndex.sameHost(url, server, ignoreScheme)) {
                continue;
            }
            // Strips a trailing ".git" and any slashes after it, e.g. "/scm/PRJ/repo.git/" becomes
            // "/scm/PRJ/repo".
            String path = url.getPath().replaceFirst("\\.git/*$", "");
            // A server path of "/bitbucket/" gives "/bitbucket/scm/". A root path "" gives
            // "/scm/".
            final String scm = server.getPath().replaceFirst("/*$", "") + "/scm/";
            // SSH paths such as "/PRJ/repo" have no such prefix and are kept as they are.
            if (path.startsWith(scm)) {
                path = path.substring(scm.length());
            }
            final UrlBuilder repository = UrlBuilder.parse(path);
            // Only a path of depth 2 counts (key, then slug). Otherwise the next account is tried.
            if (repository.getDepth() == 2) {
                return new RepoId(repository.getParent().getName(), repository.getName());
            }
        }
        return null;
    }
}
