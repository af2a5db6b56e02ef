package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Asks before a commit where one should think twice: on a detached HEAD. */
final class CommitConfirmation {

    @NotNull
    private final DialogResultHandler handler;

    CommitConfirmation(@NotNull CommitDialogContext services, @NotNull Settings settings, ProgressSink progressSink, @NotNull Executor executor,
                       @NotNull CompositeHelper helper, @NotNull DialogResultHandler handler) {
        // Only the handler is kept; it answers the confirmation.
        this.handler = handler;
    }

    /** HEAD is detached where it names a commit but no branch (an unborn branch is no detached HEAD). */
    public void confirm(@NotNull CommentCharProvider repository, @NotNull Runnable commit) {
        // The flag is false when there is no HEAD yet (an unborn branch), so only a real detached
        // HEAD is questioned.
        CommitActions.confirmCommitToDetachedHead(repository.getCurrentBranch() == null && repository.getHead() != null, handler, commit);
    }
}
