package norterex;

import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Null-safe steps on values that may be missing. */
public final class Optionals {

    private Optionals() {
    }

    @NotNull
    public static <T> Optional<T> of(@Nullable T value) {
        // A null value gives an empty Optional.
        return Optional.ofNullable(value);
    }

    /** The mapped value, or null if the value is null. */
    @Nullable
    public static <T, R> R map(@Nullable T value, @NotNull Function<? super T, ? extends R> mapping) {
        // mapping is never called with null. It may itself return null, and that is passed on.
        return value != null ? mapping.apply(value) : null;
    }
}
