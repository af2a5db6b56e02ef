package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs operations on repositories in the program's background executor with the repository's git commands; their
 * result, or the failure, is then shown on the UI thread.
 */
public final class OperationRunner {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final AppContext app;
    /**
     * Counts operations started and not yet finished. It is raised in run() and lowered in
     * finish(), both on the UI thread.
     */
    private final AtomicInteger running = new AtomicInteger();
    @NotNull
    private final Supplier<? extends ReviewRef> repository;
    /** Told on the UI thread when an operation has finished. */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public OperationRunner(@NotNull AppContext app) {
        // No default repository, so each operation must name its own; otherwise run() fails the
        // notNull check.
        this(app, () -> null);
    }

    /** @param repository the repository of the operations that name none (e.g. the window's) */
    public OperationRunner(@NotNull AppContext app, @NotNull Supplier<? extends ReviewRef> repository) {
        this.app = app;
        this.repository = repository;
    }

    /** Runs the listener on the UI thread after each operation, e.g. to refresh what a window shows. */
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    /** Whether an operation started here has not finished yet. */
    public boolean isRunning() {
        return running.get() > 0;
    }

    /** Starts the operation; call on the UI thread. */
    public void run(@NotNull AbstractRepoOperation operation, @NotNull OperationInfo info) {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "operations start on the UI thread");
        // The operation's own repository wins. The supplier is asked only when the operation has
        // none.
        final ReviewRef target = operation.getRepository() != null ? operation.getRepository() : Check.notNull(repository.get(), "repository");
        // Raised before the hand-off to the executor, so isRunning() is true at once.
        running.incrementAndGet();
        app.getExecutor().execute(() -> {
            LOG.info(info.getTitle() + " in " + target.getPath());
            final OperationConsole console = new OperationConsole(info);
            OperationResult result = null;
            GitException failure = null;
            // The TrailerContext is closed when perform returns or throws.
            try (TrailerContext trailer = new TrailerContext(app.getGitExecutable(), target.getPath())) {
                result = operation.perform(console, trailer, console, Output.DEFAULT, Mode.NONE, CancelToken.NONE);
            } catch (GitException e) {
                LOG.warn(info.getTitle() + " failed", e);
                failure = e;
            } catch (RuntimeException e) {
                LOG.warn(info.getTitle() + " failed", e);
                if (!display.isDisposed()) {
                    display.asyncExec(() -> ErrorReporter.showMessage("operationFailed", info.getTitle(), info.getTitle() + " failed",
                                                                      null, true, app.getDialogHandler()));
                }
            }
            // Effectively final copies, so the lambda below can capture them.
            final OperationResult done = result;
            final GitException failed = failure;
            // Skipped once the display is disposed, since asyncExec fails on a disposed display.
            if (!display.isDisposed()) {
                display.asyncExec(() -> finish(info, done, failed));
            }
        });
    }

    private void finish(@NotNull OperationInfo info, @Nullable OperationResult result, @Nullable GitException failure) {
        // Listeners are told before any message or result is shown, also after failures.
        running.decrementAndGet();
        listeners.forEach(Runnable::run);
        if (failure != null) {
            // A failure without a message falls back to "<title> failed".
            ErrorReporter.showMessage("operationFailed", info.getTitle(), failure.getMessage() != null ? failure.getMessage() : info.getTitle() + " failed",
                                      null, true, app.getDialogHandler());
        } else if (result != null) {
            result.apply(app.getDialogHandler());
        }
    }

    /** Where a running operation's git output and messages go: the log. */
    static final class OperationConsole implements Console, OperationContext {

        @NotNull
        private final OperationInfo info;

        OperationConsole(@NotNull OperationInfo info) {
            this.info = info;
        }

        @NotNull
        @Override
        public ProcessOutputListener getOutputListener() {
            // Git output goes to the default listener, the same one getListener() returns.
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
            // Status updates are logged only at debug level.
            LOG.debug(status);
        }

        @Override
        public String toString() {
            return info.getTitle();
        }
    }
}
