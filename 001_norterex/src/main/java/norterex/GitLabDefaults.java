package norterex;

import org.jetbrains.annotations.NotNull;

/** gitlab.com, reached by the scheme. */
public final class GitLabDefaults {

    @NotNull
    private final ApiUrl rootUrl;

    private GitLabDefaults(@NotNull ApiUrl rootUrl) {
        this.rootUrl = rootUrl;
    }

    @NotNull
    public static GitLabDefaults of(@NotNull UrlScheme scheme) {
        return new GitLabDefaults(ApiUrl.parse(scheme == UrlScheme.SSH ? "git@gitlab.com:" : "https://gitlab.com"));
    }

    @NotNull
    public ApiUrl getRootUrl() {
        return rootUrl;
    }
}
