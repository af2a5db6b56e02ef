package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The HTTP proxy the program goes through: preferences {@code proxy.host}, {@code proxy.port}, {@code proxy.user} (no host: direct). */
public final class ProxySettings {

    @Nullable
    private final String host;
    private final int port;
    @Nullable
    private final String user;

    public ProxySettings(@Nullable String host, int port, @Nullable String user) {
        // No host means a direct connection; host and user go through emptyToNull.
        this.host = LineSplitter.emptyToNull(host);
        this.port = port;
        this.user = LineSplitter.emptyToNull(user);
    }

    @NotNull
    public static ProxySettings fromPreferences() {
        // The port is asked for between 1 and 65535, with 8080 as default.
        return new ProxySettings(Preferences.getString("proxy.host", null), Preferences.getInt("proxy.port", 1, 65535, 8080),
                Preferences.getString("proxy.user", null));
    }

    @Nullable
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Nullable
    public String getUser() {
        return user;
    }
}
