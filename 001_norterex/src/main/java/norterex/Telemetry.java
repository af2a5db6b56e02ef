package norterex;

import org.jetbrains.annotations.NotNull;

/** Counts how features are used; the program's counts are only logged (no usage data is sent anywhere). */
@FunctionalInterface
public interface Telemetry {

    /**
     * Logs each event at debug level; nothing is counted or sent.
     */
    Telemetry LOG = event -> LoggerFactory.getLogger("norterex.telemetry").debug(event);

    void record(@NotNull String event);
}
