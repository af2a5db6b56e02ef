package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs refresh runnables one after another on an executor; the running one and the waiting ones can be looked at. */
public final class RefreshQueue {

    @NotNull
    private final Executor executor;
    private final ArrayDeque<Entry> waiting = new ArrayDeque<>();
    @Nullable
    private Runnable current;
    /**
     * This is true from the submit that starts a drain until drain finds the queue empty, so at
     * most one drain runs at a time.
     */
    private boolean draining;

    public RefreshQueue(@NotNull Executor executor) {
        this.executor = executor;
    }

    /** The runnable given to {@link #submit}, for one that this queue handed out. */
    @NotNull
    public static Runnable unwrap(@NotNull Runnable task) {
        // Queue items are held as Entry; this returns the runnable the caller submitted.
        return task instanceof Entry entry ? entry.task : task;
    }

    public synchronized void submit(@NotNull Runnable task) {
        waiting.add(new Entry(task));
        // Only a submit into an idle queue hands drain to the executor. Later submits just queue
        // and are picked up by the running drain.
        if (!draining) {
            draining = true;
            executor.execute(this::drain);
        }
    }

    /** The runnable running now (see {@link RunnableUnwrapper#unwrap}). */
    @Nullable
    public synchronized Runnable getCurrent() {
        return current;
    }

    /** The waiting runnables (see {@link #unwrap}). */
    @NotNull
    public synchronized List<Runnable> getPending() {
        // This returns a copy, so callers can iterate while tasks are added or polled. Its items
        // are Entry objects; see unwrap.
        return new ArrayList<>(waiting);
    }

    private void drain() {
        while (true) {
            final Runnable next;
            synchronized (this) {
                // Polling and clearing draining under one lock means a submit either sees draining
                // true and gets its entry polled, or starts a new drain.
                final Entry entry = waiting.poll();
                if (entry == null) {
                    current = null;
                    draining = false;
                    return;
                }
                next = new RunnableUnwrapper(entry.task);
                current = next;
            }
            // The task runs outside the lock, so submit, getCurrent and getPending don't wait for
            // it.
            next.run();
        }
    }

    /**
     * This wraps each submitted runnable so unwrap can recognise queue items. toString delegates,
     * so listings show the task.
     */
    private static final class Entry implements Runnable {
        @NotNull
        final Runnable task;

        Entry(@NotNull Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public String toString() {
            return task.toString();
        }
    }
}
