package norterex;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs tasks one after another on an executor, and operations on its runner; {@link #cancel()} stops the running task and drops the waiting ones.
 * Given the environment, it also runs queries, and their results on the UI thread.
 */
public class TaskQueue implements TaskRunner {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

    @NotNull
    private final Executor executor;
    private final ArrayDeque<Task> waiting = new ArrayDeque<>();
    @Nullable
    private Token running;
    /**
     * True from the submit that starts drain() until drain finds the queue empty, so at most one
     * drain runs and tasks never overlap.
     */
    private boolean draining;
    @Nullable
    private final EnvironmentFactory environment;
    @Nullable
    private final DialogResultHandler handler;
    @Nullable
    private final OperationRunner runner;

    public TaskQueue(@NotNull Executor executor) {
        this(executor, null, null);
    }

    public TaskQueue(@NotNull Executor executor, @Nullable EnvironmentFactory environment, @Nullable DialogResultHandler handler) {
        this(executor, environment, handler, null);
    }

    /** @param runner runs the operations {@linkplain #enqueue enqueued} (e.g. the window's, which then refreshes it) */
    public TaskQueue(@NotNull Executor executor, @Nullable EnvironmentFactory environment, @Nullable DialogResultHandler handler,
                     @Nullable OperationRunner runner) {
        this.executor = executor;
        this.environment = environment;
        this.handler = handler;
        this.runner = runner;
    }

    /** Starts the operation on the queue's runner; call on the UI thread. */
    public void enqueue(@NotNull AbstractRepoOperation operation, @NotNull OperationInfo info) {
        Check.notNull(runner, "queue with operation runner").run(operation, info);
    }

    /** Runs the query in turn; what it returns runs on the UI thread. */
    @Override
    public void submit(@NotNull BackgroundQuery query) {
        // Checked on submit, not when the task runs, so a queue built without them fails in the
        // caller.
        final EnvironmentFactory queryEnvironment = Check.notNull(environment, "queue with environment");
        final DialogResultHandler dialogs = Check.notNull(handler, "queue with dialog handler");
        submit(new Task() {
            @Override
            public String getName() {
                return "Query " + query.getClass().getSimpleName();
            }

            @Override
            public void execute(CancelToken cancelToken) {
                try {
                    final TrailerAction action = query.run(queryEnvironment, Mode.NONE, cancelToken, dialogs);
                    // A query cancelled while running still returns; its action is dropped so the
                    // UI is not changed by cancelled work.
                    if (action != null && !cancelToken.isCancelled()) {
                        Hook.runInUi(() -> action.run(dialogs));
                    }
                } catch (GitException e) {
                    // A GitException is only logged; other runtime failures reach drain's catch.
                    LOG.error(getName() + " failed: " + e.getMessage(), e);
                }
            }
        });
    }

    public synchronized void submit(@NotNull Task task) {
        waiting.add(task);
        if (!draining) {
            draining = true;
            executor.execute(this::drain);
        }
    }

    public synchronized void cancel() {
        // Waiting tasks are dropped; the running one only gets its flag set and has to check it
        // itself.
        waiting.clear();
        if (running != null) {
            running.cancelled = true;
        }
    }

    private void drain() {
        while (true) {
            final Task task;
            // A new token per task, so cancel() reaches only the task running when it is called.
            final Token token = new Token();
            synchronized (this) {
                task = waiting.poll();
                if (task == null) {
                    // Cleared under the lock together with polling, so a submit right after this
                    // starts a new drain instead of leaving its task waiting.
                    draining = false;
                    running = null;
                    return;
                }
                running = token;
            }
            // Without these catches a failing task would end the loop with draining still true,
            // and no later task would ever run.
            try {
                task.execute(token);
            } catch (MissingCredentialException e) {
                LOG.info(task.getName() + " stopped: " + e.getMessage());
            } catch (RuntimeException e) {
                LOG.error(task.getName() + " failed: " + e.getMessage(), e);
            }
        }
    }

    private static final class Token implements CancelToken {

        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setEnabled(boolean enabled) {
        }
    }
}
