package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work done a little later than asked for: requests made before it runs are served by one run. It runs through the
 * {@link Updater} (the UI thread), or in the background if so made.
 */
public abstract class RefreshTask {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");

    private final int delay;
    private final boolean background;
    @NotNull
    private final Updater updater;
    /**
     * This is set by schedule and cleared when run starts, so at most one run is queued at a time.
     */
    private boolean scheduled;

    /** @param delay ms from the first request to the run */
    protected RefreshTask(int delay, boolean background, @NotNull Updater updater) {
        this.delay = delay;
        this.background = background;
        this.updater = updater;
    }

    /** Asks for a run; does nothing if one is waiting already. */
    public final void schedule() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        // Scheduling happens outside the lock; the flag alone keeps this from being done twice.
        Scheduler.schedule(delay, scheduler -> {
            if (background) {
                run();
            } else {
                updater.execute(this::run);
            }
        });
    }

    protected abstract void execute();

    private void run() {
        synchronized (this) {
            // The flag is cleared before execute, so a request made while execute runs schedules
            // another run instead of being lost.
            scheduled = false;
        }
        try {
            execute();
        } catch (RuntimeException e) {
            LOG.error(getClass().getSimpleName() + " failed: " + e.getMessage(), e);
        }
    }
}
