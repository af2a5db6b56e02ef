package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The root URL of Azure DevOps: the cloud's, reached by the scheme, or an Azure DevOps Server's. */
public final class ClientFactory {

    @NotNull
    private final UrlScheme scheme;
    @Nullable
    private final ApiUrl root;

    private ClientFactory(@NotNull UrlScheme scheme, @Nullable ApiUrl root) {
        this.scheme = scheme;
        this.root = root;
    }

    @NotNull
    public static ClientFactory forScheme(@NotNull UrlScheme scheme) {
        return new ClientFactory(scheme, null);
    }

    /** The server at the root URL (with its collection). */
    @NotNull
    static ClientFactory forRoot(@NotNull ApiUrl root) {
        // A server root always goes with HTTPS; create returns the root without looking at the
        // scheme.
        return new ClientFactory(UrlScheme.HTTPS, root);
    }

    /** The root URL; for the cloud {@code ssh} gives its SSH host, whatever the scheme. */
    @NotNull
    public ApiUrl create(boolean ssh) {
        // A given root wins; the ssh flag is ignored for it.
        if (root != null) {
            return root;
        }
        // Either the ssh flag or an SSH scheme gives the cloud's SSH host; otherwise its HTTPS
        // root.
        return ApiUrl.parse(ssh || scheme == UrlScheme.SSH ? "git@ssh.dev.azure.com:v3" : "https://dev.azure.com");
    }
}
