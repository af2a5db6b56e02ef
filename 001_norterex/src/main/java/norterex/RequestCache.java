package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Remembers recent failures of licence requests per URL, so that a server that is down is not asked again and again. */
public final class RequestCache {

    private static final RequestCache INSTANCE = new RequestCache();
    /**
     * Five minutes in milliseconds, 300000.
     */
    private static final long FAILURE_TTL = 5 * 60 * 1000L;

    private record Failure(@NotNull String message, long time) {
    }

    private final Map<String, Failure> failures = new HashMap<>();

    private RequestCache() {
    }

    @NotNull
    public static RequestCache getInstance() {
        return INSTANCE;
    }

    /** The message of a failure of the URL within the last minutes; null if there was none. */
    @Nullable
    synchronized String getRecentFailure(@NotNull String url) {
        final Failure failure = failures.get(url);
        // Older failures are ignored but not removed. A later putFailure or clear replaces them.
        return failure != null && System.currentTimeMillis() - failure.time() < FAILURE_TTL ? failure.message() : null;
    }

    synchronized void putFailure(@NotNull String url, @NotNull String message) {
        // Each failure restarts the five-minute window.
        failures.put(url, new Failure(message, System.currentTimeMillis()));
    }

    synchronized void clear(@NotNull String url) {
        failures.remove(url);
    }
}
