package norterex;

import java.util.concurrent.atomic.AtomicInteger;

/** A thread-safe count, e.g. of processed items read by a progress reporter. */
public final class Counter {

    private final AtomicInteger value;

    public Counter() {
        this(0);
    }

    public Counter(int initial) {
        value = new AtomicInteger(initial);
    }

    public int get() {
        return value.get();
    }

    public void increment() {
        // Atomic, so increments from several threads are not lost.
        value.incrementAndGet();
    }

    /**
     * Sets any value, not only zero.
     */
    public void reset(int newValue) {
        value.set(newValue);
    }
}
