package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Carries a list's selection over to its new rows. */
public final class SelectionUtil {

    private SelectionUtil() {
    }

    /** The new rows with the key of a selected old row; if none, the row at the first selected one's place. */
    @NotNull
    public static <T, K> Set<T> mapSelection(@NotNull List<T> oldRows, @NotNull Set<T> oldSelection, @NotNull List<T> rows, @NotNull Function<T, K> key) {
        // Keeps the place by default.
        return mapSelection(oldRows, oldSelection, rows, true, key);
    }

    /** The new rows with the key of a selected old row; if none and {@code keepPlace}, the row at the first selected one's place. */
    @NotNull
    public static <T, K> Set<T> mapSelection(@NotNull List<T> oldRows, @NotNull Set<T> oldSelection, @NotNull List<T> rows, boolean keepPlace,
                                             @NotNull Function<T, K> key) {
        // Rows match by key, not identity, so a rebuilt row object stays selected.
        final Set<K> keys = new HashSet<>();
        oldSelection.forEach(row -> keys.add(key.apply(row)));
        final Set<T> selection = new HashSet<>();
        for (T row : rows) {
            if (keys.contains(key.apply(row))) {
                selection.add(row);
            }
        }
        // The fallback runs only when no key survived. With no new rows, nothing is selected.
        if (selection.isEmpty() && keepPlace && !rows.isEmpty()) {
            // Takes the first selected row in the old rows' order, not the set's order.
            for (int i = 0; i < oldRows.size(); i++) {
                if (oldSelection.contains(oldRows.get(i))) {
                    // Clamped to the last row, e.g. old place 7 among 5 new rows selects row 4.
                    selection.add(rows.get(Math.min(i, rows.size() - 1)));
                    break;
                }
            }
        }
        return selection;
    }
}
