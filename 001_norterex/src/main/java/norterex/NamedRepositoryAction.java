/*
 * Task that, when run, adds the given ref under the given name to the target repository passed to
 * executeOn.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NamedRepositoryAction extends StashTaskBase
{
    final RefEntry ref;
    final String name;
    final StashTaskFactory factory;

    NamedRepositoryAction(StashTaskFactory factory, AppContext context, RefEntry ref, String name)
    {
        this.factory = factory;
        this.ref = ref;
        this.name = name;
        super(context);
    }

    @Override
    protected void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore, @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog, @NotNull DialogResultHandler apiService)
    {
        stashRepo.addRef(ref, name);
    }
}
