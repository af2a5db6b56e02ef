package norterex;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs operations on repositories in the program's background executor with the repository's git commands, and queued
 * commands one after another; their result, or the failure, is then shown on the UI thread.
 */
public final class OperationRunner implements CommandQueue {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final AppContext app;
    private final AtomicInteger running = new AtomicInteger();
    @NotNull
    private final Supplier<? extends ReviewRef> repository;
    /** Told on the UI thread when an operation or command has finished. */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /** The queued commands not finished yet. */
    @NotNull
    private CompletableFuture<Void> commands = CompletableFuture.completedFuture(null);

    public OperationRunner(@NotNull AppContext app) {
        this(app, () -> null);
    }

    /** @param repository the repository of the operations that name none (e.g. the window's) */
    public OperationRunner(@NotNull AppContext app, @NotNull Supplier<? extends ReviewRef> repository) {
        this.app = app;
        this.repository = repository;
    }

    /** Runs the listener on the UI thread after each operation or command, e.g. to refresh what a window shows. */
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    /** Whether an operation started here has not finished yet. */
    public boolean isRunning() {
        return running.get() > 0;
    }

    /** Starts the operation; call on the UI thread. */
    public void run(@NotNull AbstractRepoOperation operation, @NotNull OperationInfo info) {
        final ReviewRef target = operation.getRepository() != null ? operation.getRepository() : Check.notNull(repository.get(), "repository");
        final Runnable work = start(target, info, (trailer, console) -> operation.perform(console, trailer, console, Output.DEFAULT, Mode.NONE, CancelToken.NONE));
        app.getExecutor().execute(work);
    }

    /** Queues the command, to run after the commands queued before; call on the UI thread. */
    @Override
    public void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description) {
        final Repository target = new CommandRepository(command.getReviewRef());
        final Runnable work = start(command.getReviewRef(), new OperationInfo(description.getTitle()), (trailer, console) -> {
            final TrailerAction action = command.execute(target, trailer, console, Output.DEFAULT, Mode.NONE, CancelToken.NONE);
            return action != null ? action::run : null;
        });
        commands = commands.exceptionally(failure -> null).thenRunAsync(work, app.getExecutor());
    }

    @Override
    public boolean isProcessingCommand() {
        return isRunning();
    }

    /** The work that runs the task in the background and then shows its result or failure on the UI thread. */
    @NotNull
    private Runnable start(@NotNull ReviewRef target, @NotNull OperationInfo info, @NotNull Work task) {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "operations start on the UI thread");
        running.incrementAndGet();
        return () -> {
            LOG.info(info.getTitle() + " in " + target.getPath());
            final OperationConsole console = new OperationConsole(info);
            OperationResult result = null;
            VcsException failure = null;
            try (TrailerContext trailer = new TrailerContext(app.getGitExecutable(), target.getPath())) {
                result = task.perform(trailer, console);
            } catch (VcsException e) {
                LOG.warn(info.getTitle() + " failed", e);
                failure = e;
            }
            final OperationResult done = result;
            final VcsException failed = failure;
            if (!display.isDisposed()) {
                display.asyncExec(() -> finish(info, done, failed));
            }
        };
    }

    private void finish(@NotNull OperationInfo info, @Nullable OperationResult result, @Nullable VcsException failure) {
        running.decrementAndGet();
        listeners.forEach(Runnable::run);
        if (failure != null) {
            ErrorReporter.showMessage("operationFailed", info.getTitle(), failure.getMessage() != null ? failure.getMessage() : info.getTitle() + " failed",
                                      null, true, app.getDialogHandler());
        } else if (result != null) {
            result.apply(app.getDialogHandler());
        }
    }

    private interface Work {
        @Nullable
        OperationResult perform(@NotNull TrailerContext trailer, @NotNull OperationConsole console) throws VcsException;
    }

    /** The repository of a queued command while it runs. */
    private record CommandRepository(@NotNull ReviewRef getReviewRef) implements Repository {
        @Override
        public void addStateHandler(@NotNull StateHandler handler) {
        }

        @Override
        public void removeStateHandler(@NotNull StateHandler handler) {
        }
    }

    /** Where a running operation's git output and messages go: the log. */
    private static final class OperationConsole implements Console, OperationContext {

        @NotNull
        private final OperationInfo info;

        OperationConsole(@NotNull OperationInfo info) {
            this.info = info;
        }

        @NotNull
        @Override
        public ProcessOutputListener getOutputListener() {
            return ProcessOutputListener.DEFAULT;
        }

        @NotNull
        @Override
        public ProcessOutputListener getListener() {
            return ProcessOutputListener.DEFAULT;
        }

        @Override
        public void printInfo(@NotNull String message) {
            LOG.info(message);
        }

        @Override
        public void printError(@NotNull String message) {
            LOG.warn(message);
        }

        @Override
        public void setStatus(@NotNull String status) {
            LOG.debug(status);
        }

        @Override
        public String toString() {
            return info.getTitle();
        }
    }
}
