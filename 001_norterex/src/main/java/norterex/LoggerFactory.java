package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** Hands out one {@link Logger} per name. */
public final class LoggerFactory {

    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private LoggerFactory() {
    }

    @NotNull
    public static Logger getLogger(@NotNull String name) {
        // computeIfAbsent runs the constructor at most once per name. Concurrent callers for the
        // same name get the same Logger.
        return LOGGERS.computeIfAbsent(name, Logger::new);
    }
}
