package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** Orders items by a number each has. */
public abstract class KeyOrderComparator<T> implements Comparator<T> {

    protected abstract long orderOf(T item);

    @Override
    public int compare(@NotNull T a, @NotNull T b) {
        // Long.compare, not subtraction, so large or negative values cannot overflow the int
        // result.
        return Long.compare(orderOf(a), orderOf(b));
    }
}
