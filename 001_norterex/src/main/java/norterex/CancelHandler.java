package norterex;

/**
 * A flag that one party sets (a match found, a cancel requested) and another reads afterwards.
 */
public final class CancelHandler {

    /**
     * Volatile so that a read on another thread sees the value set last.
     */
    private volatile boolean set;

    public void set(boolean value) {
        set = value;
    }

    public boolean isSet() {
        return set;
    }
}
