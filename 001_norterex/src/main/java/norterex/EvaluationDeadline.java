package norterex;

/** The time (ms) after which the program stops working in evaluation mode; 0 if none was set. */
public final class EvaluationDeadline {

    /**
     * Volatile, so a deadline set on one thread is seen by the others; 0 turns the check off.
     */
    private static volatile long deadline;

    private EvaluationDeadline() {
    }

    public static void set(long millis) {
        deadline = millis;
    }

    public static boolean isPassed() {
        return deadline != 0 && System.currentTimeMillis() > deadline;
    }
}
