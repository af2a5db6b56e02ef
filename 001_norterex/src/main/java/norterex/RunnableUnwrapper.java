package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs a queued runnable, logging how long it took and what it threw; {@link #unwrap} gives the queued runnable back. */
final class RunnableUnwrapper implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");

    @NotNull
    private final Runnable task;

    RunnableUnwrapper(@NotNull Runnable task) {
        this.task = task;
    }

    @NotNull
    public static Runnable unwrap(@NotNull Runnable task) {
        // Unwraps one level; a runnable that is not a wrapper comes back as it is.
        return task instanceof RunnableUnwrapper wrapper ? wrapper.task : task;
    }

    @Override
    public void run() {
        final long start = System.currentTimeMillis();
        try {
            task.run();
        } catch (RuntimeException e) {
            LOG.error("Refresh " + task + " failed: " + e.getMessage(), e);
        } finally {
            // The duration is logged even when the task threw.
            Timing.logDuration(start, System.currentTimeMillis(), () -> "Refresh " + task, LOG);
        }
    }
}
