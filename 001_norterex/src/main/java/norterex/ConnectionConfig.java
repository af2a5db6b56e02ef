package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-connection settings of a {@link Transport}: the credentials store, the handler for questions to the user, the user agent,
 * and how HTTPS servers are trusted.
 */
public final class ConnectionConfig {

    @NotNull
    final TrackedStore store;
    /**
     * Null only through the user-agent constructor; the user can't be asked then.
     */
    @Nullable
    final DialogResultHandler handler;
    @NotNull
    private final String userAgent;
    /** Where accepted fingerprints of servers the system's authorities don't vouch for are kept; null for the system's trust only. */
    @Nullable
    final FingerprintStore fingerprints;
    /** A server whose accepted fingerprint and client certificate are kept in the credential store; null for none. */
    @Nullable
    final DevOpsAuthSource server;

    /**
     * Servers are trusted by the system's authorities only, and the default user agent is used.
     */
    public ConnectionConfig(@NotNull TrackedStore store, @NotNull DialogResultHandler handler) {
        this(store, handler, Transport.defaultUserAgent(), null, null);
    }

    public ConnectionConfig(@NotNull TrackedStore store, @NotNull String userAgent) {
        // There is no handler and no fingerprint store, so nobody is asked and only the system's
        // trust applies.
        this(store, null, userAgent, null, null);
    }

    /** Servers are trusted by the system's authorities, else by the fingerprint accepted before, else the user is asked. */
    public ConnectionConfig(@NotNull TrackedStore store, @NotNull DialogResultHandler handler, @NotNull FingerprintStore fingerprints) {
        this(store, handler, Transport.defaultUserAgent(), fingerprints, null);
    }

    /** The server is trusted and offered a client certificate as the credential store keeps them for it. */
    public ConnectionConfig(@NotNull TrackedStore store, @NotNull DialogResultHandler handler, @NotNull DevOpsAuthSource server) {
        this(store, handler, Transport.defaultUserAgent(), null, server);
    }

    /**
     * The public constructors set at most one of fingerprints and server.
     */
    private ConnectionConfig(@NotNull TrackedStore store, @Nullable DialogResultHandler handler, @NotNull String userAgent,
                             @Nullable FingerprintStore fingerprints, @Nullable DevOpsAuthSource server) {
        this.store = store;
        this.handler = handler;
        this.userAgent = userAgent;
        this.fingerprints = fingerprints;
        this.server = server;
    }

    @NotNull
    public String getUserAgent() {
        return userAgent;
    }
}
