package norterex;

import org.jetbrains.annotations.NotNull;

/** What Bitbucket Server calls its pull requests. */
enum StashKind implements ProviderNaming {
    DEFAULT;

    @Override
    @NotNull
    public String getKey() {
        // Same key for every instance, since DEFAULT is the only constant.
        return "stash-pull-requests";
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

    /**
     * Always the same text as getTitle.
     */
    @NotNull
    public String getLabel() {
        return getTitle();
    }
}
