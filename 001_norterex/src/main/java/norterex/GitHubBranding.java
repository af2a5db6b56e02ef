package norterex;

import org.jetbrains.annotations.NotNull;

/** How GitHub's pull requests are named. */
public final class GitHubBranding implements ProviderNaming, IconSource {

    /**
     * The only instance, since the constructor is private.
     */
    public static final GitHubBranding INSTANCE = new GitHubBranding();

    private GitHubBranding() {
    }

    @Override
    @NotNull
    public String getKey() {
        return "github";
    }

    @Override
    @NotNull
    public String getTitle() {
        // Title case for headings; the name below is lower case for use inside sentences.
        return "Pull Request";
    }

    @Override
    @NotNull
    public String getName() {
        return "pull request";
    }
}
