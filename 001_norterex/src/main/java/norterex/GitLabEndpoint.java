package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a GitLab server is reached: gitlab.com by the scheme, or a self-hosted server's root URL. */
public final class GitLabEndpoint {

    @NotNull
    private final ApiUrl rootUrl;

    GitLabEndpoint(@NotNull ApiUrl rootUrl) {
        this.rootUrl = rootUrl;
    }

    @NotNull
    public static GitLabEndpoint forScheme(@NotNull UrlScheme scheme) {
        return new GitLabEndpoint(ApiUrl.parse(scheme == UrlScheme.SSH ? "git@gitlab.com:" : "https://gitlab.com"));
    }

    @NotNull
    public ApiUrl getRootUrl() {
        return rootUrl;
    }
}
