package norterex;

/** The time used to measure how long work takes. */
public final class Clock {

    private Clock() {
    }

    /** Milliseconds since the epoch. */
    public static long now() {
        // Wall-clock time: it jumps when the system clock is set, so a measured span can even be
        // negative.
        return System.currentTimeMillis();
    }
}
