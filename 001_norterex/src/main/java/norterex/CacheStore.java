package norterex;

import org.jetbrains.annotations.NotNull;

/** What an action gets from the window beside its settings: stores, logs and preferences. */
public interface CacheStore extends AskPassHandler {

    @NotNull
    Settings getSettings();

    /** The name under which the window's operations are logged. */
    @NotNull
    String getLogName();

    /** Where the window's usage counts go: the log. */
    @NotNull
    default Telemetry getUsageStatistics() {
        return Telemetry.LOG;
    }
}
