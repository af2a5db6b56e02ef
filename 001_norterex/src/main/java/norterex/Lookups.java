package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Values that parts of the program register for others to look up by key, e.g. the Jira project of a repository. */
public final class Lookups {

    /**
     * A ConcurrentHashMap, so values can be looked up from any thread. It takes no null keys or
     * values.
     */
    private static final Map<Object, Object> VALUES = new ConcurrentHashMap<>();

    private Lookups() {
    }

    @NotNull
    public static Entry find(@NotNull Object key) {
        // Never null. An unregistered key gives an Entry whose value is null, and each call makes
        // a new Entry.
        return new Entry(VALUES.get(key));
    }

    /** A value looked up; null if none is registered. */
    public static final class Entry {
        @Nullable
        public final Object value;

        Entry(@Nullable Object value) {
            this.value = value;
        }
    }
}
