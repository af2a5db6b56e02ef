package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An entry of a store list (a server's password, a client certificate) whose secrets the scope keeps. */
public abstract class AbstractConfigEntry {

    @NotNull
    protected final ConfigScope settings;
    /** The entry's node once it is stored. */
    @Nullable
    protected ConfigNode node;

    protected AbstractConfigEntry(@NotNull ConfigScope settings) {
        this.settings = settings;
    }

    /** Writes the entry's values into the node. */
    protected abstract void save(@NotNull ConfigNode node);

    @Nullable
    public final synchronized ConfigNode getNode() {
        return node;
    }

    /** Stores the entry in the node. */
    public final synchronized void setNode(@NotNull ConfigNode node) {
        // Both run under the entry's lock, so getNode never returns a node whose values are still
        // being written.
        this.node = node;
        save(node);
    }

    @Nullable
    protected final TrackedStore readSecret(@NotNull ConfigNode node, @NotNull String key) {
        return settings.load(node, key);
    }

    protected final void writeSecret(@NotNull ConfigNode node, @NotNull String key, @Nullable TrackedStore secret) {
        settings.save(node, key, secret);
    }

    /** The secret with a known value, else as stored now, else a new one. */
    @NotNull
    protected final TrackedStore reloadSecret(@NotNull String key, @Nullable TrackedStore secret) {
        // A read-only secret is returned as is, without looking at what is stored.
        if (secret != null && secret.isReadOnly()) {
            return secret;
        }
        // Before the entry has a node nothing can be loaded, so the given secret is used, or the
        // scope's trusted store if none is given.
        final TrackedStore stored = node != null ? settings.load(node, key) : null;
        return stored != null ? stored : secret != null ? secret : settings.getTrustedStore();
    }

    /** Stores the secret's value, if the password store is open, and the stored entry's values with it. */
    protected final synchronized void saveSecret(@Nullable TrackedStore secret) {
        // A stored entry writes all its values again, its secrets with them.
        if (node != null) {
            save(node);
        } else if (secret != null) {
            secret.add(null, () -> { });
        }
    }
}
