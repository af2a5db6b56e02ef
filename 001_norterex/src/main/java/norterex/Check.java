package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Assertions of conditions the code relies on; a failed one throws. */
public final class Check {

    private Check() {
    }

    /** @throws IllegalStateException if the condition does not hold */
    @Contract("false -> fail")
    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Check failed");
        }
    }

    @Contract("false, _ -> fail")
    public static void isTrue(boolean condition, @NotNull String name) {
        if (!condition) {
            throw new IllegalStateException("Check failed: " + name);
        }
    }

    /** Like {@link #isTrue(boolean, String)}, building the message only on failure. */
    @Contract("false, _ -> fail")
    public static void isTrue(boolean condition, @NotNull Supplier<String> message) {
        if (!condition) {
            throw new IllegalStateException("Check failed: " + message.get());
        }
    }

    /** @return the value, which must not be null */
    @Contract("null -> fail; _ -> param1")
    @NotNull
    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new NullPointerException("Check failed: value is null");
        }
        return value;
    }

    @Contract("null, _ -> fail; _, _ -> param1")
    @NotNull
    public static <T> T notNull(@Nullable T value, @NotNull String name) {
        if (value == null) {
            throw new NullPointerException("Check failed: " + name + " is null");
        }
        return value;
    }
}
