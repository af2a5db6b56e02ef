package norterex;

import org.jetbrains.annotations.Nullable;

/** Compare functions for comparators; null sorts first. */
public final class Comparison {

    private Comparison() {
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /** false before true. */
    public static int compare(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }

    public static <T extends Comparable<? super T>> int compare(@Nullable T a, @Nullable T b) {
        if (a == null || b == null) {
            // Null sorts before any value and two nulls are equal: (null, 3) gives -1, (3, null)
            // gives 1.
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
