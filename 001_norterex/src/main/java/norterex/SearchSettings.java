package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The search fields' settings of this run, e.g. the text a new field takes over ("inherit"). */
public final class SearchSettings {

    /**
     * Shared by all threads of the run. A ConcurrentHashMap takes no null key or value.
     */
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private SearchSettings() {
    }

    public static void put(@NotNull String key, @NotNull String value) {
        values.put(key, value);
    }

    @Nullable
    public static String get(@NotNull String key) {
        // Null if the key was never put.
        return values.get(key);
    }
}
