package norterex;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Map from a key to the set of its values, in insertion order; a key without values is absent.
 */
public final class MultiMap<K, V> {
    private final Map<K, Set<V>> map = new LinkedHashMap<>();

    @NotNull
    public static <K, V> MultiMap<K, V> create() {
        return new MultiMap<>();
    }

    @NotNull
    public static <K> List<K> sortedKeys(@NotNull MultiMap<K, ?> multiMap, @NotNull Comparator<? super K> comparator, @NotNull ListFactory listFactory) {
        // The list the factory gives is sorted, not the map's own key set, which is read-only.
        final List<K> keys = listFactory.create(multiMap.keySet());
        keys.sort(comparator);
        return keys;
    }

    public boolean put(K key, V value) {
        // The value set is created on the first put for a key. Returns false if the key already
        // had the value.
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }

    /**
     * Returns the values of the key, an empty set if it has none.
     */
    @NotNull
    public Set<V> get(K key) {
        final Set<V> values = map.get(key);
        // A read-only view of the live set, so later puts to the key show in it.
        return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
    }

    @NotNull
    public Set<V> removeAll(K key) {
        final Set<V> values = map.remove(key);
        // Unlike get, this returns the removed set itself, which the caller may change.
        return values != null ? values : Collections.emptySet();
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @NotNull
    public Set<K> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }
}
