package norterex;

/** Waits put in on purpose (e.g. debug settings that slow a refresh down). */
public final class Delays {

    private Delays() {
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption; the wait ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
