package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a list while reporting how many items are done; as a {@link Mode}, it takes the progress
 * within the current item and reports it as part of the whole.
 */
public final class ProgressIterator<T> implements Iterator<T>, Mode {

    @NotNull
    private final List<T> items;
    @NotNull
    private final Mode mode;
    private int next;

    public ProgressIterator(@NotNull List<T> items, @NotNull Mode mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return next < items.size();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reports the items before this one as done, e.g. the second next() of 3 reports 1 of 3.
        mode.update(next, items.size());
        return items.get(next++);
    }

    @Override
    public void update(long done, long total) {
        // The item last returned by next(); item 0 before the first call.
        final int current = Math.max(0, next - 1);
        if (total > 0) {
            // Each item is worth total units, e.g. item 1 of 4 at 30/100 reports 130 of 400. done
            // is capped at total.
            mode.update(current * total + Math.min(done, total), items.size() * total);
        } else {
            // Without a total, only whole items count.
            mode.update(current, items.size());
        }
    }
}
