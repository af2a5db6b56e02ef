package norterex;

import org.jetbrains.annotations.NotNull;

/** A task on a Bitbucket Server repository: runs on the repository's target with the window's context. */
abstract class StashTaskBase {

    @NotNull
    final AppContext context;

    StashTaskBase(@NotNull AppContext context) {
        this.context = context;
    }

    protected abstract void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore,
                                      @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog,
                                      @NotNull DialogResultHandler apiService);
}
