/*
 * Task that copies the subject repository's descriptor onto the target. It also stores it as a
 * named descriptor when a title was given, and then asks the refresh context to refresh the
 * subject's key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefreshRepositoryAction extends StashTaskBase
{
    private final StashRepo subject;
    private final String title;

    public RefreshRepositoryAction(@NotNull StashRepo subject, @Nullable String title, AppContext context)
    {
        super(context);
        this.subject = subject;
        this.title = title;
    }

    @Override
    protected void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore, @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog, @NotNull DialogResultHandler apiService)
    {
        RepoDescriptor descriptor = subject.getDescriptor();
        if (title != null)
            stashRepo.setNamedDescriptor(title, null, descriptor);

        // This is set after the named descriptor and before the refresh, so the refresh follows
        // both updates.
        stashRepo.setDescriptor(descriptor);
        context.refresh(subject.getKey());
    }
}
