package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers that sort, combine and pick from collections; results are new, modifiable collections. */
public final class Sorting {

    private Sorting() {
    }

    @NotNull
    public static <T extends Comparable<? super T>> List<T> sorted(@NotNull Collection<T> items) {
        // Sorts a copy, so the input is unchanged. The items must be mutually comparable.
        final List<T> result = new ArrayList<>(items);
        Collections.sort(result);
        return result;
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> order) {
        final List<T> result = new ArrayList<>(items);
        // List.sort is stable: items that compare equal keep their input order.
        result.sort(order);
        return result;
    }

    /** Inserts the item behind all items not greater; if unique, an item equal by the order is not inserted again. */
    public static <T> void insertSorted(@NotNull List<T> list, @NotNull T item, @NotNull Comparator<? super T> order, boolean unique) {
        // Precondition: the list is already sorted by the same order. Scanning from the end puts
        // the item behind its equals, e.g. inserting 2 into [1, 2, 2, 3] stops at index 3.
        int index = list.size();
        while (index > 0 && order.compare(list.get(index - 1), item) > 0) {
            index--;
        }
        // In a sorted list the left neighbour is the only candidate for an equal item. In the
        // example, list.get(2) == 2, so with unique set nothing is added.
        if (unique && index > 0 && order.compare(list.get(index - 1), item) == 0) {
            return;
        }
        list.add(index, item);
    }

    @NotNull
    public static <T> List<T> reversed(@NotNull List<T> list) {
        final List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    /** All items of the collections, each once, in order of first appearance. */
    @SafeVarargs
    @NotNull
    public static <T> Set<T> union(@NotNull Collection<? extends T>... collections) {
        // LinkedHashSet keeps the order of first appearance and drops later duplicates, judged by
        // equals.
        final Set<T> result = new LinkedHashSet<>();
        for (Collection<? extends T> collection : collections) {
            result.addAll(collection);
        }
        return result;
    }

    /** The items of the first collection that are not in the second. */
    @NotNull
    public static <T> Set<T> difference(@NotNull Collection<T> items, @NotNull Collection<?> removed) {
        // Duplicates within items collapse to one, and the order of items is kept.
        final Set<T> result = new LinkedHashSet<>(items);
        result.removeAll(removed);
        return result;
    }

    /** Adds each item of the collection, mapped, to the target; returns the target. */
    @NotNull
    public static <T, R, C extends Collection<? super R>> C map(@NotNull Collection<T> items, @NotNull Function<T, R> mapping, @NotNull C target) {
        // The target may already hold items. A Set target also drops mapped values that are equal.
        for (T item : items) {
            target.add(mapping.apply(item));
        }
        return target;
    }

    @SafeVarargs
    @NotNull
    public static <T> Set<T> setOf(@NotNull T first, @NotNull T... more) {
        // first always comes first, and duplicates among more are dropped.
        final Set<T> result = new LinkedHashSet<>();
        result.add(first);
        Collections.addAll(result, more);
        return result;
    }

    /** A list holding the item, or an empty list for null. */
    @NotNull
    public static <T> List<T> listOf(@Nullable T item) {
        // A modifiable list is returned even when it is empty, so callers may add to it.
        final List<T> result = new ArrayList<>(1);
        if (item != null) {
            result.add(item);
        }
        return result;
    }

    /** Adds the mapped items to the target and returns it. */
    @NotNull
    public static <T, R, C extends Collection<? super R>> C mapInto(@NotNull Collection<T> items, @NotNull Function<? super T, ? extends R> mapping, @NotNull C target) {
        for (T item : items) {
            target.add(mapping.apply(item));
        }
        return target;
    }

    public static <T> void addAll(@NotNull Collection<T> target, @NotNull Collection<? extends T> items) {
        target.addAll(items);
    }

    public static void removeNulls(@NotNull Collection<?> items) {
        items.removeIf(Objects::isNull);
    }

    @Nullable
    public static <T> T first(@NotNull Iterable<T> items) {
        final Iterator<T> iterator = items.iterator();
        // A null result means either an empty iterable or a null first item.
        return iterator.hasNext() ? iterator.next() : null;
    }

    /** The only item, or null if there are none or several. */
    @Nullable
    public static <T> T singleOrNull(@NotNull Iterable<T> items) {
        final Iterator<T> iterator = items.iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        final T item = iterator.next();
        // A second item makes the result null even if it equals the first. A single null item also
        // gives null.
        return iterator.hasNext() ? null : item;
    }

    /** The items as "[a, b, c]". */
    @NotNull
    public static String describe(@NotNull Collection<?> items) {
        // String.valueOf prints null items as "null". An empty collection gives "[]".
        return items.stream().map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
    }
}
