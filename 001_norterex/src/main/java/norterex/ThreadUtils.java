package norterex;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
    public static void sleepSeconds(double seconds) {
        try {
            // The cast truncates to whole milliseconds: 1.2345 s sleeps 1234 ms. Negative seconds
            // throw.
            Thread.sleep((long) (seconds * 1000));
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
