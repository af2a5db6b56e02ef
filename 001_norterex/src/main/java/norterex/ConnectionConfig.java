package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Per-connection settings of a {@link Transport}: the credentials store, the handler for questions to the user, the user agent. */
public final class ConnectionConfig {

    @NotNull
    final TrackedStore store;
    @Nullable
    final DialogResultHandler handler;
    @NotNull
    private final String userAgent;

    public ConnectionConfig(@NotNull TrackedStore store, @NotNull DialogResultHandler handler) {
        this.store = store;
        this.handler = handler;
        this.userAgent = Transport.defaultUserAgent();
    }

    public ConnectionConfig(@NotNull TrackedStore store, @NotNull String userAgent) {
        this.store = store;
        this.handler = null;
        this.userAgent = userAgent;
    }

    @NotNull
    public String getUserAgent() {
        return userAgent;
    }
}
