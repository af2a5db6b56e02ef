package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edits the message of a commit: asks for the new message, then rewrites the commit with it. */
public abstract class MessageEditor {

    @NotNull
    protected final TaskRunner taskRunner;
    /**
     * Does nothing until createHandler sets a handler.
     */
    @NotNull
    private Runnable succeeded = () -> {
    };

    protected MessageEditor(@NotNull TaskRunner taskRunner, @NotNull CommitIndex commits) {
        this.taskRunner = taskRunner;
    }

    /** Whether editing the target's commit is a quick amend of HEAD (true) or rewrites the later commits (false); null without a commit. */
    @Nullable
    public static Boolean evaluate(@NotNull EditTarget target) {
        // The target's commit is used first, then the head commit. null when neither exists.
        final EditRequest request = target.getCommit() != null ? target.getCommit() : target.getHeadCommit();
        return request != null ? request.isHead() : null;
    }

    /** What is run once an edit is done: the action shows its state again. */
    @NotNull
    public Runnable createHandler(@NotNull EditActionBase action) {
        // Replaces any earlier handler. getSucceeded returns the latest one.
        succeeded = action::update;
        return succeeded;
    }

    /** What is run once an edit is done. */
    @NotNull
    protected Runnable getSucceeded() {
        return succeeded;
    }

    /** Asks for the subject's new message, then rewrites it. */
    protected abstract void submitEdit(@NotNull EditSubject subject, @NotNull String title);

    @NotNull
    protected abstract EditTask createEditTask(@NotNull EditSubject subject, @NotNull String message, @NotNull TaskRunner taskRunner,
                                               @NotNull Runnable succeeded);
}
