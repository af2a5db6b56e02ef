package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Applies a stash to the working tree (git stash apply), and drops it then (git stash pop). */
final class StashApplyTask extends AbstractRepoOperation {

    @NotNull
    private final ObjectId stash;
    private final boolean restoreIndex;
    private final boolean drop;

    /** @param handler answers the dialogs of the window that started it */
    StashApplyTask(@NotNull ReviewRef repo, @NotNull ObjectId stash, boolean restoreIndex, boolean drop, @NotNull DialogResultHandler handler) {
        super(repo);
        this.stash = stash;
        this.restoreIndex = restoreIndex;
        this.drop = drop;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        // With drop set, the stash is removed after it is applied. If applyStash throws, the stash
        // list is not reported changed.
        trailer.getStashCommand().applyStash(stash, restoreIndex, drop, console.getOutputListener());
        // Reported even when nothing was dropped.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.STASHES, false);
        return null;
    }
}
