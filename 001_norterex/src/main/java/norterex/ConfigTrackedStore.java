package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A secret of the {@link PasswordStore}, referred to from a settings node by its id. */
final class ConfigTrackedStore implements TrackedStore {

    @NotNull
    private final PasswordStore store;
    @NotNull
    private final String id;
    @Nullable
    private String value;

    ConfigTrackedStore(@NotNull PasswordStore store, @NotNull String id, @Nullable String value) {
        this.store = store;
        this.id = id;
        this.value = value;
    }

    /** Refers to the secret under the key (removes the key for null) and stores its value if the store is open. */
    static void save(@NotNull ConfigNode node, @NotNull String key, @Nullable ConfigTrackedStore secret) {
        // A null secret removes only the node's reference; any value already in the password store
        // stays there.
        if (secret == null) {
            node.remove(key);
            return;
        }
        // The node gets only the id. The value goes to the password store, and only if the store
        // unlocks without asking.
        node.setString(key, secret.id);
        secret.persist();
    }

    /** The secret the key refers to, with its value if the store is open; null if there is none. */
    @Nullable
    static TrackedStore load(@NotNull String key, @NotNull ConfigNode node, @NotNull PasswordStore store) {
        final String id = node.getString(key, null);
        // The value is whatever the store gives at this moment, possibly null; contains reads it
        // again later.
        return id != null ? new ConfigTrackedStore(store, id, store.get(id)) : null;
    }

    /**
     * Unlocks with no handler, so nobody is asked. A store that stays locked leaves the value
     * unsaved.
     */
    void persist() {
        if (value != null && store.unlock(null)) {
            store.put(id, value);
        }
    }

    @Override
    public boolean isActive() {
        return store.has(id);
    }

    /** Whether the value is known. */
    @Override
    public boolean isReadOnly() {
        return value != null;
    }

    @NotNull
    @Override
    public String getName() {
        return value != null ? value : "";
    }

    @Override
    public void setName(@Nullable String name) {
        value = name;
    }

    @Override
    public void add(@Nullable PasswordPromptHandler handler, @NotNull Completion completion) {
        if (value != null && store.unlock(handler)) {
            store.put(id, value);
        }
        completion.complete();
    }

    /** Whether the value is known; an unknown one is read from the store. */
    @Override
    public boolean contains(@Nullable PasswordPromptHandler handler) {
        // The store is read only while the value is unknown; a known value is never read again.
        if (value == null && store.unlock(handler)) {
            value = store.get(id);
        }
        return value != null;
    }

    @Override
    public void remove(@Nullable PasswordPromptHandler handler, @NotNull Completion completion) {
        // The store entry and the value are dropped before the completion runs.
        store.remove(id);
        value = null;
        completion.complete();
    }

    @Override
    public boolean isRegistered(@Nullable PasswordPromptHandler handler) {
        return store.unlock(handler) && store.get(id) != null;
    }

    /** Joins the secrets saved together. */
    @Override
    public void loadAll(Set names) {
        // A null set is ignored; the secret adds itself, not its id.
        if (names != null) {
            names.add(this);
        }
    }
}
