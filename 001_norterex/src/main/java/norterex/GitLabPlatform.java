package norterex;

import org.jetbrains.annotations.NotNull;

/** What GitLab calls its pull requests. */
public final class GitLabPlatform implements ProviderNaming {

    /**
     * The only instance; the constructor is private.
     */
    public static final GitLabPlatform INSTANCE = new GitLabPlatform();

    private GitLabPlatform() {
    }

    @Override
    @NotNull
    public String getKey() {
        // Plural for the key, capitalized singular for titles, lower case for use in sentences.
        return "Merge Requests";
    }

    @Override
    @NotNull
    public String getTitle() {
        return "Merge Request";
    }

    @Override
    @NotNull
    public String getName() {
        return "merge request";
    }
}
