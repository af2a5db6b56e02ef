/*
 * Renames a stash by dropping its entry and storing the same stash commit again with the new
 * message, then reports a stash change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StashRenameTask extends AbstractRepoOperation
{
    private final ObjectId stashCommit;
    private final String stashMessage;

    public StashRenameTask(@Nullable String stashMessage, @NotNull ReviewRef handle,
                           @NotNull ObjectId stashCommit)
    {
        super(handle);

        this.stashCommit = stashCommit;
        this.stashMessage = stashMessage;
    }

    @Override
    protected @Nullable OperationResult perform(@NotNull OperationContext stashEntryRef, @NotNull TrailerContext context, @NotNull Console console,
                                              @NotNull Output listener, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException
    {
        LOG.info("Stash rename " + stashEntryRef + " " + stashCommit);

        ProcessOutputListener outputListener = console.getOutputListener();
        StashCommand command = context.getStashCommand();

        // The drop comes first and the store second; the store reuses the same commit id with the
        // new message.
        command.dropStash(stashCommit, outputListener);
        command.storeStash(stashCommit, stashMessage, outputListener);

        // Reports a STASHES change for the operation context.
        listener.notifyChanged(stashEntryRef, ChangeType.STASHES, false);

        // No result object is produced.
        return null;
    }
}
