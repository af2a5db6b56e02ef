package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the commit tasks and commands of a window one after another in the background, each with the repository's git
 * commands; what they leave to do, or their failure, then shows on the UI thread.
 */
public final class JobRunner {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.job");

    @NotNull
    private final TaskQueue queue;
    private final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();

    public JobRunner(@NotNull AppContext app) {
        this.queue = new TaskQueue(app.getExecutor(), app, app.getDialogHandler());
    }

    /** Whether a task or command submitted here has not finished yet. */
    public boolean isProcessingCommand() {
        return running.get() > 0;
    }

    public void execute(@NotNull BackgroundQuery task) {
        // Counted before queuing, so isProcessingCommand is true at once, even before the task
        // starts.
        running.incrementAndGet();
        queue.submit((environment, mode, cancelToken, handler) -> {
            try {
                final TrailerAction action = task.run(environment, mode, cancelToken, handler);
                // The count drops only in this follow-up, so a task stays counted until its result
                // has been shown.
                return dialogs -> {
                    running.decrementAndGet();
                    if (action != null) {
                        action.run(dialogs);
                    }
                };
            } catch (GitException | RuntimeException e) {
                return dialogs -> {
                    running.decrementAndGet();
                    ErrorReporter.report(e, true, dialogs);
                };
            }
        });
    }

    public void submit(@NotNull EntryCommand command, @NotNull OperationInfo info) {
        execute((environment, mode, cancelToken, handler) -> {
            // The title is logged before the command starts.
            LOG.info(info.getTitle());
            return command.run(environment, new OperationRunner.OperationConsole(info), Output.DEFAULT, mode, cancelToken);
        });
    }
}
