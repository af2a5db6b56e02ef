/*
 * Task that, when run, removes the given ref node from the target repository passed to executeOn.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoveRepositoryAction extends StashTaskBase
{
    final RefEntry node;
    final StashTaskFactory owner;

    RemoveRepositoryAction(StashTaskFactory factory, AppContext context, RefEntry node)
    {
        owner = factory;
        this.node = node;
        super(context);
    }

    @Override
    protected void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore, @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog, @NotNull DialogResultHandler apiService)
    {
        stashRepo.removeRef(node);
    }
}
