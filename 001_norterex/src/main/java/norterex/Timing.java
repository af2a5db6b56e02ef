package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Logs how long something took. */
public final class Timing {

    private Timing() {
    }

    public static void logDuration(long start, long end, @NotNull Supplier<String> what, @NotNull Logger log) {
        // Checked first, so the supplier's text is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug((end - start) + " ms: " + what.get());
        }
    }

    public static void logDuration(long start, long end, @NotNull String what, @NotNull Logger log) {
        logDuration(start, end, () -> what, log);
    }
}
