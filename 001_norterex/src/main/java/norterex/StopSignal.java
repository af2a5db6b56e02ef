package norterex;

/** Tells a long-running command to stop; raised once, e.g. by the user's stop button. */
public final class StopSignal {

    private final boolean stoppable;
    /**
     * Volatile so a stop raised on another thread is seen.
     */
    private volatile boolean stopped;

    private StopSignal(boolean stoppable) {
        this.stoppable = stoppable;
    }

    public static StopSignal create(boolean stoppable) {
        return new StopSignal(stoppable);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Raises the signal if the command may be stopped. */
    public void stop() {
        // A non-stoppable signal ignores stop. Once raised, it is never cleared.
        if (stoppable) {
            stopped = true;
        }
    }
}
