package norterex;

import org.jetbrains.annotations.NotNull;

/** The organization accesses of a GitHub account, reviewed on GitHub's settings page for applications. */
public final class GithubOrgAccess implements OrgAccess {

    @NotNull
    private final String reviewUrl;

    private GithubOrgAccess(@NotNull String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    @NotNull
    public static OrgAccess create(@NotNull GithubOAuthSettings client, @NotNull UrlScheme scheme) throws ModelException {
        // The same settings page for every account and scheme; the settings and scheme are not
        // read.
        return new GithubOrgAccess("https://github.com/settings/applications");
    }

    @NotNull
    public static String describe(@NotNull OrgAccess access) {
        // An access is described by its review URL alone.
        return access.getReviewUrl();
    }

    @NotNull
    @Override
    public String getReviewUrl() {
        return reviewUrl;
    }
}
