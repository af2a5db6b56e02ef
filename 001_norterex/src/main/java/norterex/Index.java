package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A lookup of values by keys of one repository (e.g. the candidates kept by their sources). */
public final class Index {

    private final Map<Object, Object> values = new HashMap<>();

    @Nullable
    public Object get(@NotNull Object key) {
        return values.get(key);
    }

    /**
     * A null value is stored like any other, so get can't tell a null value from a missing key.
     */
    public void put(@NotNull Object key, @Nullable Object value) {
        values.put(key, value);
    }
}
