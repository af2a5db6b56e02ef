package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Amends HEAD's commit with the message of the commit dialog, then tells the listener of the new HEAD. */
final class CommitDialogCallback {

    @NotNull
    private final CommitLauncher launcher;
    @NotNull
    private final Consumer changeListener;

    CommitDialogCallback(@NotNull CommitLauncher launcher, @NotNull Consumer changeListener, @NotNull CommitDialogRequest request) {
        this.launcher = launcher;
        this.changeListener = changeListener;
    }

    public void commit(@NotNull String message) {
        final AppContext app = launcher.getContext().getBranchSource();
        new JobRunner(app).execute((environment, mode, cancelToken, handler) -> {
            final ObjectId head;
            // The environment is closed before the returned handler runs; only the HEAD id read
            // inside it is passed on.
            try (TrailerContext context = environment.createClientEnvironment(launcher.getRepository())) {
                context.getCommitter().commit(message, ProcessOutputListener.DEFAULT);
                // Read after the commit, so this is the HEAD the commit produced, not the one
                // before it.
                head = context.getRepoHandle().getHeadId();
            }
            // The listener is called only by this returned handler, never inside the job itself.
            return dialogs -> changeListener.accept(head);
        });
    }
}
