/*
 * Holds a key with an int index; sameKey compares two values by key only, and a null value on
 * either side never matches.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class KeyedValue {

    final Object key;
    final int index;

    public static boolean sameKey(@Nullable KeyedValue a, @Nullable KeyedValue b) {
        return a != null && b != null && Objects.equals(a.key, b.key);
    }

    public KeyedValue(Object key, int index) {
        this.key = key;
        this.index = index;
    }

}
