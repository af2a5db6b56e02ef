package norterex;

import org.jetbrains.annotations.NotNull;

/** What Azure DevOps calls its pull requests. */
enum ReviewDefaults implements ProviderNaming {
    SETTINGS,
    DEFAULT;

    /**
     * Both constants give the same three texts; only the key is plural.
     */
    @Override
    @NotNull
    public String getKey() {
        return "Pull Requests";
    }

    @Override
    @NotNull
    public String getTitle() {
        return "Pull Request";
    }

    @Override
    @NotNull
    public String getName() {
        return "pull request";
    }
}
