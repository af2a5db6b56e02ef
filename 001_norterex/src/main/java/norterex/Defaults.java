package norterex;

import java.util.function.Consumer;

/** Callbacks that do nothing, for callers that need none. */
public final class Defaults {

    /**
     * Shared no-op instances that callers can use instead of null.
     */
    public static final Runnable NO_OP = () -> {
    };

    public static final Consumer<Object> NONE = value -> {
    };

    private Defaults() {
    }
}
