package norterex;

import org.jetbrains.annotations.NotNull;

/** The Azure DevOps cloud, reached by the scheme. */
public final class ClientFactory {

    @NotNull
    private final UrlScheme scheme;

    private ClientFactory(@NotNull UrlScheme scheme) {
        this.scheme = scheme;
    }

    @NotNull
    public static ClientFactory forScheme(@NotNull UrlScheme scheme) {
        return new ClientFactory(scheme);
    }

    /** The cloud's root URL; {@code ssh} its SSH host, whatever the scheme. */
    @NotNull
    public ApiUrl create(boolean ssh) {
        return ApiUrl.parse(ssh || scheme == UrlScheme.SSH ? "git@ssh.dev.azure.com:v3" : "https://dev.azure.com");
    }
}
