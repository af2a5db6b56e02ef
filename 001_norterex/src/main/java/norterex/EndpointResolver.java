package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds where a GitHub account's server answers, and which repository of it a URL is. */
final class EndpointResolver {

    private EndpointResolver() {
    }

    /** The account's endpoint, for repository URLs as the account prefers them. */
    @NotNull
    static ProviderEndpoint resolve(@NotNull ProviderSettings settings, @NotNull HostDescriptor host) {
        final ApiUrl server = settings.getApiUrl();
        // Without an API URL of its own, the endpoint is made from the SSH mode alone; the SSH
        // mode is passed either way.
        return server != null ? ProviderEndpoint.of(server, settings.getSshMode()) : ProviderEndpoint.of(settings.getSshMode());
    }

    /**
     * The repository at the URL ({@code .../<owner>/<name>[.git]}) of the account.
     *
     * @param ownerOnly whether a URL with the owner alone is taken too (with no repository name)
     * @return null if the URL names no repository
     */
    @Nullable
    static ProviderRecord resolve(@NotNull ApiUrl url, @Nullable UUID account, boolean ownerOnly) {
        final UrlBuilder path = url.getRepositoryUrl();
        // Depth counts the segments of the repository path: a depth of 2 is taken only with
        // ownerOnly, and a depth of 3 or more always.
        if (path == null || path.getDepth() < (ownerOnly ? 2 : 3)) {
            return null;
        }
        final String[] segments = path.segments();
        final String last = segments[segments.length - 1];
        // Depth 3 or more gives owner = second-to-last segment and name = last; depth 2 gives the
        // last segment as owner with a null name.
        return path.getDepth() == 2 ? new ProviderRecord(account, last, null) : new ProviderRecord(account, segments[segments.length - 2], last);
    }
}
