package norterex;

/** A flag that a callback may set while a query runs (e.g. that a part of the answer failed). */
final class GraphCache {

    /**
     * Volatile, so a value set by a callback on another thread is seen by the thread running the
     * query.
     */
    private volatile boolean value;

    GraphCache(boolean value) {
        this.value = value;
    }

    boolean get() {
        return value;
    }

    void set(boolean value) {
        this.value = value;
    }
}
