package norterex;

import org.jetbrains.annotations.NotNull;

/** An update of a log that was rebuilt. */
@FunctionalInterface
public interface LogUpdate {

    /**
     * Runs once the rebuilt log is shown. It reports what it changed.
     */
    @NotNull
    LogUpdateResult apply();
}
