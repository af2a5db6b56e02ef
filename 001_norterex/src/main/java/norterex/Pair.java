package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Two values returned together. */
public final class Pair<A, B> {

    @Nullable
    public final A first;
    @Nullable
    public final B second;

    public Pair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Both values must be equal, and nulls equal each other. Type arguments are not checked at
        // runtime.
        return o instanceof Pair<?, ?> other && Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares.
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
