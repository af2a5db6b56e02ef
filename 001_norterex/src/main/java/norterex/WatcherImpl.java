package norterex;

import org.jetbrains.annotations.NotNull;

/** The watch of a GitHub account. */
final class WatcherImpl implements WatchHandle {

    @NotNull
    final GitHubProvider2 type;
    @NotNull
    final ProviderConnection connection;
    @NotNull
    final WatchCallback callback;

    /**
     * All three are kept as given, and none may be null.
     */
    WatcherImpl(@NotNull GitHubProvider2 type, @NotNull ProviderConnection connection, @NotNull WatchCallback callback) {
        this.type = type;
        this.connection = connection;
        this.callback = callback;
    }
}
