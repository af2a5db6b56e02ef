package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** A job run later on a shared daemon timer; the job may change the delay and reschedule itself. */
public final class Scheduler {

    /**
     * One daemon thread: it never keeps the JVM alive, and jobs run one at a time, so a slow job
     * delays the rest.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "norterex-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private final Consumer<Scheduler> job;
    private long delay;
    private boolean pending;

    private Scheduler(@NotNull Consumer<Scheduler> job, long delay) {
        this.job = job;
        this.delay = delay;
    }

    /** Runs the job once after the delay (ms). */
    public static void schedule(long delay, @NotNull Consumer<Scheduler> job) {
        new Scheduler(job, delay).reschedule();
    }

    /** A scheduler that runs nothing and counts as live (not disposed) until {@link #dispose()}: the lifetime of a view's jobs. */
    @NotNull
    public static Scheduler open() {
        final Scheduler scheduler = new Scheduler(ignored -> { }, 0);
        // Never scheduled, so it stays live until dispose clears the flag.
        scheduler.pending = true;
        return scheduler;
    }

    public synchronized void dispose() {
        pending = false;
    }

    /** Runs the job again and again, the delay (ms) before each run. */
    public static void scheduleRepeating(long delay, @NotNull Runnable job) {
        schedule(delay, scheduler -> {
            try {
                job.run();
            } finally {
                // In finally, so a run that throws still gets its next one.
                scheduler.reschedule();
            }
        });
    }

    public synchronized void setDelay(long delay) {
        this.delay = delay;
    }

    /** Runs the job once more after the current delay. */
    public synchronized void reschedule() {
        pending = true;
        // Takes the delay current now; a later setDelay affects only the next reschedule.
        TIMER.schedule(this::run, delay, TimeUnit.MILLISECONDS);
    }

    /** Whether no run is pending anymore, i.e. the job has finished without rescheduling. */
    public synchronized boolean isDisposed() {
        return !pending;
    }

    private void run() {
        synchronized (this) {
            // Cleared before the job runs, so the job reads as disposed while running unless it
            // reschedules itself.
            pending = false;
        }
        // Outside the lock, so other threads aren't blocked for the job's length.
        job.accept(this);
    }
}
