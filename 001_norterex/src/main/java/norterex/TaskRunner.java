package norterex;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs work on repositories in the background and what it leaves to do on the UI thread. */
public interface TaskRunner {

    void submit(@NotNull BackgroundQuery query);

    /** Work for {@link #run}: runs in the background; what it returns then runs on the UI thread. */
    @FunctionalInterface
    interface Job {
        @Nullable
        TrailerAction run(@NotNull Mode mode, @NotNull CancelToken cancelToken) throws Exception;
    }

    /** The condition, evaluated while holding the lock. */
    static boolean evaluate(@NotNull java.util.function.BooleanSupplier condition, @NotNull Object lock) {
        synchronized (lock) {
            return condition.getAsBoolean();
        }
    }

    /**
     * Runs the job on the executor; a failure is reported through the handler (a cancellation silently ends it). Called modal
     * on the UI thread, it returns once the job and what it returned are done, the window handling its events meanwhile.
     */
    static void run(@NotNull Job job, @NotNull Executor executor, @NotNull String title, boolean cancellable, boolean modal,
                    @NotNull DialogResultHandler handler) {
        // Null off the UI thread; then finish runs on the executor thread.
        final Display display = Display.getCurrent();
        final CompletableFuture<TrailerAction> done = new CompletableFuture<>();
        // Runs once, after done is complete: on the UI thread, or on the executor when there is no
        // display.
        final Runnable finish = () -> {
            try {
                final TrailerAction action = done.join();
                if (action != null) {
                    action.run(handler);
                }
            } catch (CompletionException e) {
                // The CompletionException wraps the job's exception; a CancelledException ends the
                // job without a report.
                if (!(e.getCause() instanceof CancelledException)) {
                    ErrorReporter.report(e.getCause(), true, handler);
                }
            }
        };
        executor.execute(() -> {
            BackgroundQuery.LOGGER.debug(title);
            try {
                done.complete(job.run(Mode.NONE, CancelToken.NONE));
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
            if (display == null) {
                finish.run();
            } else if (modal) {
                // Only wakes the loop below, which runs finish itself; asyncExec here as well
                // would run finish twice.
                display.wake();
            } else {
                display.asyncExec(finish);
            }
        });
        if (display != null && modal) {
            // Keeps dispatching events so the window stays responsive; sleep returns once wake()
            // is called.
            while (!done.isDone()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            finish.run();
        }
    }
}
