package norterex;

import org.jetbrains.annotations.NotNull;

/** Loads a Bitbucket Server pull request anew (with the repository's others). */
final class StashActionLink extends ChangeAction {

    @NotNull
    private final StashRepo repo;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final SettingsStore window;
    @NotNull
    private final AppContext context;

    StashActionLink(@NotNull StashRepo repo, @NotNull RepoSource source, @NotNull SettingsStore window, @NotNull CacheStore cache, @NotNull TaskRequest rules,
                    @NotNull AppContext context) {
        super("Refresh Pull Request");
        this.repo = repo;
        this.source = source;
        this.window = window;
        this.context = context;
    }

    @Override
    protected void perform() {
        // When no server is detected, nothing is refreshed and nothing is shown.
        final StashServer server = StashTaskBase.detect(source, context);
        if (server != null) {
            new RefreshRepositoryAction(repo, null, context).submit(window, source, server);
        }
    }
}
