package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The numbers {@code git count-objects -v} reports (count, size, in-pack, packs, size-pack, prune-packable, garbage, size-garbage). */
public final class CountObjectsResult {

    @NotNull
    private final Map<String, Long> values;

    CountObjectsResult(@NotNull Map<String, Long> values) {
        // An unmodifiable copy; later parser updates don't reach it.
        this.values = Map.copyOf(values);
    }

    /** The value reported under the name (sizes in KiB), or -1 if git did not report it. */
    public long get(@NotNull String name) {
        // -1 tells a missing name apart from a reported 0.
        return values.getOrDefault(name, -1L);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
