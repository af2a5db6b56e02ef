package norterex;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A list of settings nodes under one key of a {@link ConfigNode}, e.g. the stored passwords. */
public final class ConfigList implements SynchronizedStore {

    @NotNull
    private final BaseStore owner;
    @NotNull
    private final List<Map<String, Object>> entries;
    /** The node of each entry, handed out each time (an account knows its settings by identity). */
    @NotNull
    private final Map<Map<String, Object>, ConfigNode> nodes = new IdentityHashMap<>();

    ConfigList(@NotNull BaseStore owner, @NotNull List<Map<String, Object>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @NotNull
    public List<ConfigNode> getNodes() {
        synchronized (owner) {
            final List<ConfigNode> nodes = new ArrayList<>();
            for (Map<String, Object> entry : entries) {
                // The keys compare by identity, so two entries with equal contents still get
                // separate nodes.
                nodes.add(this.nodes.computeIfAbsent(entry, values -> new ConfigNode(owner, values)));
            }
            return nodes;
        }
    }

    /** A new node, not in the list yet (see {@link #setNodes}). */
    @NotNull
    public ConfigNode create() {
        // Not added to the entries or the node cache; the list holds it only once it is passed to
        // setNodes.
        return new ConfigNode(owner, new LinkedHashMap<>());
    }

    /** A new node at the end of the list. */
    @NotNull
    public ConfigNode add() {
        synchronized (owner) {
            final ConfigNode node = create();
            entries.add(node.values);
            nodes.put(node.values, node);
            // Each change under the owner's lock ends with owner.changed().
            owner.changed();
            return node;
        }
    }

    public void remove(@NotNull ConfigNode node) {
        removeNodes(node::equals);
    }

    public void setNodes(@NotNull List<ConfigNode> nodes) {
        synchronized (owner) {
            // Replaces the whole list with the nodes' value maps; the node cache is left as it is.
            entries.clear();
            nodes.forEach(node -> entries.add(node.values));
            owner.changed();
        }
    }

    /** The first node whose value of the key is the given one. */
    @Nullable
    public ConfigNode getNode(@NotNull String key, @NotNull String value) {
        return findNode(node -> Objects.equals(node.getString(key, null), value));
    }

    @NotNull
    public ConfigNode getOrAddNode(@NotNull String key, @NotNull String value) {
        // Lookup and add happen under one lock, so two callers cannot both add a node for the same
        // value.
        synchronized (owner) {
            final ConfigNode found = getNode(key, value);
            if (found != null) {
                return found;
            }
            final ConfigNode node = add();
            node.setString(key, value);
            return node;
        }
    }

    @Nullable
    public ConfigNode findNode(@NotNull Predicate<ConfigNode> predicate) {
        return getNodes().stream().filter(predicate).findFirst().orElse(null);
    }

    /** The non-null results of the function for each node. */
    @NotNull
    public List findNodes(@NotNull Function<ConfigNode, ?> function) {
        return getNodes().stream().map(function).filter(Objects::nonNull).toList();
    }

    public void removeNodes(@NotNull Predicate<ConfigNode> predicate) {
        synchronized (owner) {
            // Tests fresh wrappers, not the cached nodes, and signals a change only if something
            // was removed.
            if (entries.removeIf(entry -> predicate.test(new ConfigNode(owner, entry)))) {
                owner.changed();
            }
        }
    }

    public void forEachNode(@NotNull Consumer<ConfigNode> consumer) {
        getNodes().forEach(consumer);
    }

    @Override
    public Object read(@NotNull Supplier<?> reader) {
        // Reads and writes go through the owner, so the list shares its store's locking.
        return owner.read(reader);
    }

    @Override
    public Object write(@NotNull Supplier<?> writer) {
        return owner.write(writer);
    }
}
