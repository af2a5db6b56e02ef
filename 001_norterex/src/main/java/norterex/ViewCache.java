package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** What a view computed from one state of a repository's model, kept for as long as the state is shown. */
public final class ViewCache {

    private final Map<Object, Object> values = new HashMap<>();

    /** The value computed before under the key, or the one the computation gives now. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(@NotNull Object key, @NotNull Supplier<T> computation) {
        // The lock is held during the computation, so it runs at most once per stored key and
        // other gets wait. A null result is not stored, so it is computed again next time.
        return (T) values.computeIfAbsent(key, k -> computation.get());
    }
}
