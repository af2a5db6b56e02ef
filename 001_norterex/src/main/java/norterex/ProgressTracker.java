package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Throttles progress reports of a long loop: {@link #step()} reports at most once per tick (ms).
 * With autoReport, a timer reports every tick on its own; with reportOnStop, {@link #stop()} reports a last time.
 */
public abstract class ProgressTracker {

    /**
     * One daemon thread shared by all trackers. It does not keep the JVM alive, and reports of
     * different trackers take turns on it.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "norterex-progress");
        thread.setDaemon(true);
        return thread;
    });

    private final int tick;
    private final boolean autoReport;
    private final boolean reportOnStop;
    private long lastReport;
    private boolean stopped;
    private ScheduledFuture<?> timer;

    protected ProgressTracker(int tick, boolean autoReport, boolean reportOnStop) {
        this.tick = tick;
        this.autoReport = autoReport;
        this.reportOnStop = reportOnStop;
        // The first throttled report comes only a full tick after construction.
        this.lastReport = System.currentTimeMillis();
    }

    /** Reports the current progress to whoever listens. */
    protected abstract void reportProgress();

    /** Marks one unit of work done. */
    public void step() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            if (autoReport) {
                // The timer starts with the first step, so a tracker that never steps never
                // reports on its own. Later steps do nothing more.
                if (timer == null) {
                    // The first timed report comes one tick after the first step.
                    timer = TIMER.scheduleWithFixedDelay(this::report, tick, tick, TimeUnit.MILLISECONDS);
                }
                return;
            }
            final long now = System.currentTimeMillis();
            if (now - lastReport < tick) {
                return;
            }
            // Set under the lock so two concurrent steps cannot both report. reportProgress runs
            // outside it, so a slow listener does not hold up other steps.
            lastReport = now;
        }
        reportProgress();
    }

    /** Ends the reporting. */
    public void stop() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            cancelTimer();
        }
        // Runs at most once, because stopped guards it.
        if (reportOnStop) {
            reportProgress();
        }
    }

    /** Ends the reporting without a last report. */
    public synchronized void close() {
        // After close, stop returns early, so there is never a final report.
        stopped = true;
        cancelTimer();
    }

    private void report() {
        synchronized (this) {
            // Timed reports end once stopped is set.
            if (stopped) {
                return;
            }
        }
        reportProgress();
    }

    private void cancelTimer() {
        if (timer != null) {
            // false lets a report that is already running finish.
            timer.cancel(false);
            timer = null;
        }
    }
}
