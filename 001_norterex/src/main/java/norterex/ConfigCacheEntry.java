package norterex;

import org.jetbrains.annotations.Nullable;

/** A cached value with the key it was computed for. */
public final class ConfigCacheEntry {

    @Nullable
    public final Object key;
    @Nullable
    public final Object value;

    /**
     * Both may be null, so compare keys with Objects.equals.
     */
    public ConfigCacheEntry(@Nullable Object key, @Nullable Object value) {
        this.key = key;
        this.value = value;
    }
}
