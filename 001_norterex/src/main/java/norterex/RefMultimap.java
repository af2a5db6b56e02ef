package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Refs, each with the set of refs that belong to it (e.g. the local branches tracking a remote branch). */
public final class RefMultimap {

    private final Map<RefName, Set<RefName>> map = new HashMap<>();

    private RefMultimap() {
    }

    @NotNull
    public static RefMultimap create() {
        return new RefMultimap();
    }

    public void put(@NotNull RefName key, @NotNull RefName value) {
        // The LinkedHashSet keeps values in the order first put and drops duplicates.
        map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }

    /** The refs that belong to the key; empty if none. */
    @NotNull
    public Set<RefName> get(@NotNull RefName key) {
        final Set<RefName> values = map.get(key);
        // A read-only view: later puts for the key show through it.
        return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
    }
}
