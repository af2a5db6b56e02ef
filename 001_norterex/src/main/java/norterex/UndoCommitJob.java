package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Undoes the last commit: the branch goes back to its parent, the commit's changes stay (git reset --soft HEAD^). */
final class UndoCommitJob extends AbstractRepoOperation {

    @NotNull
    private final ResetMode mode;

    /** @param mode what the reset keeps: soft keeps the index and the working tree */
    UndoCommitJob(@NotNull ReviewRef repo, @NotNull ResetMode mode) {
        super(repo);
        this.mode = mode;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode runMode, @NotNull CancelToken cancel) throws GitException {
        LOG.info("Undo last commit (reset --" + mode.getOption() + ") in " + trailer.getRepoPath());
        trailer.getResetCommand().undoLastCommit(console.getOutputListener());
        // Listeners are told after the reset that HEAD of the reviewed repository moved, so they
        // see the new state.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.HEAD, false);
        // The operation has no result to hand back.
        return null;
    }
}
