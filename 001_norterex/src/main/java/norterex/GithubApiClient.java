package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A client of GitHub's API for one account token; the GitHub part makes its calls. */
public final class GithubApiClient {

    @NotNull
    final OrgAccess access;
    @NotNull
    final String token;
    @NotNull
    final Transport transport;

    public GithubApiClient(@NotNull OrgAccess access, @NotNull String token, @Nullable String userAgent, @NotNull ProxySettings proxySettings,
                           @NotNull SecretProvider secretProvider, @NotNull HostingProviders providers, @NotNull Path repository,
                           @Nullable DialogResultHandler handler) throws IOException {
        this.access = access;
        this.token = token;
        this.transport = new Transport(proxySettings, secretProvider);
    }
}
