package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of settings (e.g. of a hosting provider): text values, child nodes, lists of nodes and of texts by key,
 * kept in the file of the {@link BaseStore} it belongs to; each change is saved there.
 */
public class ConfigNode implements SynchronizedStore {

    /**
     * Every access locks on the owner, so all nodes and lists of one store's file take turns, and
     * changed() is always called under that lock.
     */
    @NotNull
    final BaseStore owner;
    @NotNull
    final Map<String, Object> values;

    ConfigNode(@NotNull BaseStore owner, @NotNull Map<String, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    @Nullable
    public String getString(@NotNull String key, @Nullable String defaultValue) {
        synchronized (owner) {
            final Object value = values.get(key);
            // A child node or list is not a text value, so it reads as the default, just like a
            // missing key.
            return value instanceof Map || value instanceof List || value == null ? defaultValue : String.valueOf(value);
        }
    }

    /** Stores the value; null removes the key. */
    public void setString(@NotNull String key, @Nullable String value) {
        if (value == null) {
            remove(key);
            return;
        }
        synchronized (owner) {
            values.put(key, value);
            owner.changed();
        }
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        final String value = getString(key, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void setBoolean(@NotNull String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public void remove(@NotNull String key) {
        synchronized (owner) {
            // Only an actual removal marks the store changed, so removing an absent key saves
            // nothing.
            if (values.remove(key) != null) {
                owner.changed();
            }
        }
    }

    /** A copy of the text values by key. */
    @NotNull
    public Map<String, String> getValues() {
        synchronized (owner) {
            final Map<String, String> copy = new LinkedHashMap<>();
            values.forEach((key, value) -> {
                if (!(value instanceof Map || value instanceof List)) {
                    copy.put(key, String.valueOf(value));
                }
            });
            return copy;
        }
    }

    /** Stores all the given values (other keys keep theirs). */
    public void setValues(@NotNull Map<String, String> newValues) {
        synchronized (owner) {
            // Marks the store changed even for an empty map or unchanged values.
            values.putAll(newValues);
            owner.changed();
        }
    }

    /** The child node of the key, or null. */
    @Nullable
    public ConfigNode getNode(@NotNull String key) {
        synchronized (owner) {
            return values.get(key) instanceof Map<?, ?> map ? new ConfigNode(owner, BaseStore.asValues(map)) : null;
        }
    }

    /** The list of nodes of the key, made empty if there is none. */
    @NotNull
    public ConfigList getList(@NotNull String key) {
        synchronized (owner) {
            // A missing key, or one holding a text or node, gets an empty list here without
            // marking the store changed.
            if (!(values.get(key) instanceof List)) {
                values.put(key, new ArrayList<>());
            }
            return new ConfigList(owner, BaseStore.asList(values.get(key)));
        }
    }

    /** The list of texts of the key, or null. */
    @Nullable
    public ConfigArray getArray(@NotNull String key) {
        synchronized (owner) {
            // List.copyOf takes a copy under the lock, so later changes to the stored list don't
            // show in the returned array.
            return values.get(key) instanceof List<?> list ? new ConfigArray(List.copyOf(list)) : null;
        }
    }

    @Override
    public Object read(@NotNull Supplier<?> reader) {
        return owner.read(reader);
    }

    @Override
    public Object write(@NotNull Supplier<?> writer) {
        return owner.write(writer);
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both wrap the very same map object, not a map with equal content;
        // hashCode uses that map's identity to match.
        return other instanceof ConfigNode node && node.values == values;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(values);
    }
}
