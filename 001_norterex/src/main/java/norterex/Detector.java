package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the configured hosting account of a repository among the accounts of the provider types. */
final class Detector {

    /** Finds the account, of the given ones, that hosts one of the remotes; null if none. */
    @FunctionalInterface
    interface Finder {
        @Nullable
        Object find(@NotNull RemoteConfig remotes, @NotNull Set hosts, boolean create);
    }

    private Detector() {
    }

    @NotNull
    static Detection detect(@NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull AppContext context, @NotNull Finder finder,
                            @NotNull String... hostIds) {
        final Set hosts = new LinkedHashSet();
        for (String hostId : hostIds) {
            hosts.addAll(context.getHostingProviders().getProviderSettingsFor(hostId));
        }
        final Object found = finder.find(source.getLocation(), hosts, false);
        return new Detection(found instanceof Account account ? account.site : found);
    }

    /** As {@link #detect}, for a change the user asked for. */
    @NotNull
    static Detection detectInteractively(@NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull AppContext context,
                                         @NotNull Finder finder, @NotNull String service, @NotNull DialogResultHandler handler,
                                         @NotNull String... hostIds) {
        return detect(source, repository, context, finder, hostIds);
    }
}
