package norterex;

import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;

/** Binary search in a sorted array by a comparison of each item with the key sought. */
final class BinarySearch {

	private BinarySearch() {
	}

	/**
	 * The index of the item the comparison finds equal (negative: the item is before the key, positive: after),
	 * or -(insertion point) - 1 if there is none, as {@link java.util.Arrays#binarySearch}.
	 */
	public static <T> int search(@NotNull T[] items, @NotNull ToIntFunction<T> comparison) {
		int low = 0;
		int high = items.length - 1;
		while (low <= high) {
			// The unsigned shift keeps the midpoint right even when low + high passes
			// Integer.MAX_VALUE.
			final int middle = (low + high) >>> 1;
			final int cmp = comparison.applyAsInt(items[middle]);
			if (cmp < 0) {
				low = middle + 1;
			} else if (cmp > 0) {
				high = middle - 1;
			} else {
				return middle;
			}
		}
		// Here low is the insertion point; e.g. a key after all 3 items gives low 3 and returns
		// -4.
		return -(low + 1);
	}
}
