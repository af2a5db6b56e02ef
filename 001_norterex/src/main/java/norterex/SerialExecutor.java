package norterex;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs the tasks one after another on an executor; {@link #cancel()} drops those still waiting. */
final class SerialExecutor implements Executor {

    @NotNull
    private final Executor executor;
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    /**
     * Guarded by this. It is true while a drain is queued or running, so at most one drain runs at
     * a time.
     */
    private boolean running;

    SerialExecutor(@NotNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(@NotNull Runnable task) {
        waiting.add(task);
        if (!running) {
            running = true;
            executor.execute(this::drain);
        }
    }

    synchronized void cancel() {
        waiting.clear();
    }

    private void drain() {
        while (true) {
            final Runnable task;
            synchronized (this) {
                task = waiting.poll();
                // It is cleared under the lock that execute checks, so a task added now is either
                // polled or starts a new drain.
                if (task == null) {
                    running = false;
                    return;
                }
            }
            try {
                // Runs without the lock, so execute and cancel don't wait for the task.
                task.run();
            } catch (RuntimeException e) {
                // A failing task is logged and the rest still run.
                GraphModelManager.log.error("Graph refresh failed: " + e.getMessage(), e);
            }
        }
    }
}
