package norterex;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URL of a repository as git takes it: {@code scheme://[user[:password]@]host[:port]/path},
 * scp-like {@code [user@]host:path} (ssh), or a local path.
 */
public final class ApiUrl {

    private static final Pattern SCHEME_URL = Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*)://(?:([^@/]*)@)?(\\[[^]]*]|[^:/]*)(?::(\\d+))?(.*)");
    /**
     * The host needs two or more characters, so a Windows drive path like "C:/x" is not scp-like
     * and falls through to a local path.
     */
    private static final Pattern SCP_LIKE = Pattern.compile("(?:([^@/:]+)@)?([^@/:]{2,}):(.*)");

    @Nullable
    private final String scheme;
    @Nullable
    private final String user;
    @Nullable
    private final String password;
    @Nullable
    private final String host;
    private final int port;
    @NotNull
    private final String path;
    private final boolean scpLike;

    private ApiUrl(@Nullable String scheme, @Nullable String user, @Nullable String password, @Nullable String host, int port, @NotNull String path, boolean scpLike) {
        this.scheme = scheme;
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
        this.path = path;
        this.scpLike = scpLike;
    }

    /** Never fails: what is neither a URL with a scheme nor scp-like is taken as a local path. */
    @NotNull
    public static ApiUrl parse(@NotNull String url) {
        // Surrounding white space is dropped before matching, and the trimmed text is what a local
        // path keeps.
        final String text = url.trim();
        Matcher matcher = SCHEME_URL.matcher(text);
        if (matcher.matches()) {
            String user = matcher.group(2);
            String password = null;
            if (user != null && user.contains(":")) {
                // Split at the first colon, so a password may itself contain colons.
                password = user.substring(user.indexOf(':') + 1);
                user = user.substring(0, user.indexOf(':'));
            }
            // -1 means no port. A port too long for an int makes parseInt throw
            // NumberFormatException.
            final int port = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : -1;
            return new ApiUrl(matcher.group(1).toLowerCase(), LineSplitter.emptyToNull(user), password, matcher.group(3), port, matcher.group(5), false);
        }
        matcher = SCP_LIKE.matcher(text);
        if (matcher.matches()) {
            return new ApiUrl("ssh", matcher.group(1), null, matcher.group(2), -1, matcher.group(3), true);
        }
        return new ApiUrl(null, null, null, null, -1, text, false);
    }

    /**
     * A URL relative to another as in {@code .gitmodules}: {@code ../x} goes up from the base's last segment.
     *
     * @return null if the relative URL goes above the base's root
     */
    @Nullable
    public static ApiUrl resolve(@NotNull ApiUrl base, @NotNull String relative) {
        String path = base.path;
        // Trailing slashes are dropped, but a lone "/" is kept.
        while (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        String rest = relative;
        while (true) {
            if (rest.startsWith("./")) {
                rest = rest.substring(2);
            } else if (rest.startsWith("../")) {
                // Example: "/org/repo" with "../other" gives "/org/other"; with "../../x" it gives
                // "/x"; a third "../" finds no slash and yields null. Scp-like "org/repo" with
                // "../../x" yields null.
                final int slash = path.lastIndexOf('/');
                if (slash < 0) {
                    return null;
                }
                path = path.substring(0, slash);
                rest = rest.substring(3);
            } else {
                break;
            }
        }
        // Only leading "./" and "../" are resolved; any later in the rest stay as written.
        return new ApiUrl(base.scheme, base.user, base.password, base.host, base.port, rest.isEmpty() ? path : path + "/" + rest, base.scpLike);
    }

    /** The URL with the path below the base's path. */
    @NotNull
    public static ApiUrl create(@NotNull ApiUrl base, @NotNull UrlBuilder path) {
        // Trailing slashes of the base path are stripped, so exactly one slash joins it to the new
        // path.
        return new ApiUrl(base.scheme, base.user, base.password, base.host, base.port, base.path.replaceFirst("/*$", "") + "/" + path.getPath(), base.scpLike);
    }

    /**
     * The URL as git takes it; never with a password.
     *
     * @param withUser with the user name, if any
     */
    @NotNull
    public String toUrlString(boolean withUser) {
        // Local paths are returned as they were parsed.
        if (host == null) {
            return path;
        }
        final StringBuilder sb = new StringBuilder();
        // The scp-like form has no scheme; its port is always -1 from parse, so only the host
        // follows.
        if (!scpLike) {
            sb.append(scheme).append("://");
        }
        if (withUser && user != null) {
            sb.append(user).append('@');
        }
        sb.append(getHost(true));
        if (scpLike) {
            sb.append(':');
        }
        sb.append(path);
        return sb.toString();
    }

    /** "ssh" for scp-like URLs, null for local paths. */
    @Nullable
    public String getScheme() {
        return scheme;
    }

    @Nullable
    public String getHost() {
        return host;
    }

    @Nullable
    public String getHost(boolean withPort) {
        // The port is added only when one was given (non-negative).
        return withPort && host != null && port >= 0 ? host + ":" + port : host;
    }

    /** {@code [user@]host[:port]}, or null for local paths. */
    @Nullable
    public String getAuthority(boolean withUser) {
        if (host == null) {
            return null;
        }
        return (withUser && user != null ? user + "@" : "") + getHost(true);
    }

    /** The path after the host (for scp-like URLs after the colon), "" if none. */
    @NotNull
    public String getPath() {
        return path;
    }

    /** The repository's place as a path: the host, then the path's segments; null for local paths. */
    @Nullable
    public UrlBuilder getRepositoryUrl() {
        // A trailing ".git" (and slashes after it) is removed, so "x" and "x.git" name the same
        // place.
        return host != null ? UrlBuilder.parse(host + "/" + path.replaceFirst("\\.git/*$", "")) : null;
    }

    /** The user name in the URL, or null. */
    @Nullable
    public String getAccount() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApiUrl other && port == other.port && scpLike == other.scpLike && Objects.equals(scheme, other.scheme) && Objects.equals(user, other.user)
            && Objects.equals(password, other.password) && Objects.equals(host, other.host) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Password and scpLike are left out of the hash; URLs that are equal still hash alike.
        return Objects.hash(scheme, user, host, port, path);
    }

    @Override
    public String toString() {
        return toUrlString(true);
    }
}
