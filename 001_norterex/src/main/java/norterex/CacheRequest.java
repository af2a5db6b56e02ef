package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Two values taken together; equal when both values are equal. */
public final class CacheRequest {

    /**
     * Either value may be null.
     */
    @Nullable
    public final Object first;
    @Nullable
    public final Object second;

    public CacheRequest(@Nullable Object first, @Nullable Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Null values compare equal to null, so the pair can serve as a map key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CacheRequest other && Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
