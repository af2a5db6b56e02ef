package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A holder of one value that is set later, e.g. by a lambda or another thread. */
public final class ObjectCache {

    @Nullable
    private volatile Object value;

    public ObjectCache() {
    }

    public ObjectCache(@Nullable Object value) {
        this.value = value;
    }

    @Nullable
    public Object get() {
        return value;
    }

    /** Holds the given value and returns the one held before. */
    @Nullable
    public synchronized Object get(@Nullable Object newValue) {
        // Synchronized so that two concurrent swaps never both return the same previous value.
        // set() and get() do not take the lock and rely on the volatile field alone.
        final Object previous = value;
        value = newValue;
        return previous;
    }

    /** The value, which must have been set. */
    @NotNull
    public Object require() {
        // Read once into a local, so the null check and the return see the same value even if
        // another thread sets it in between.
        final Object current = value;
        if (current == null) {
            throw new IllegalStateException("No value set");
        }
        return current;
    }

    public void set(@Nullable Object value) {
        this.value = value;
    }
}
