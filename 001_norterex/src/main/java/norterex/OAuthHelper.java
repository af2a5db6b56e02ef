package norterex;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the OAuth accesses of GitHub accounts. */
public final class OAuthHelper {

    private OAuthHelper() {
    }

    /** The access granted for the organization that owns the repository at the URL (its first path segment); null if none. */
    @Nullable
    public static OAuthAccess findAccess(@NotNull ApiUrl url, @NotNull List<OAuthAccess> accesses, boolean create) {
        // Leading slashes are dropped, so "/org/repo" and "org/repo" both give "org".
        final String path = url.getPath().replaceFirst("^/+", "");
        // A path with no slash is taken whole as the organization.
        final String organization = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        // Organizations are compared case-sensitively, and the first matching access wins.
        return accesses.stream().filter(access -> Objects.equals(access.getOrganization(), organization)).findFirst().orElse(null);
    }

    /** The account's settings as the client of the edition's OAuth app. */
    @NotNull
    public static GithubOAuthSettings createClient(@NotNull GithubOAuthSettings settings, @NotNull Supplier<Edition> edition) {
        return settings;
    }
}
