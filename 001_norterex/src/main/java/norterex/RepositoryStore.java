package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repositories and working trees that the program's windows show (see {@link RepositoryManager}), by root. */
public final class RepositoryStore {

    private final Map<Path, RepositoryEntry> entries = new HashMap<>();

    /** Makes the change to the store, which no other changes meanwhile, and returns its result. */
    public synchronized <T> T compute(@NotNull Supplier<T> change) {
        return change.get();
    }

    /** Makes the change to the store, which no other changes meanwhile. */
    public synchronized void modify(@NotNull Runnable change) {
        change.run();
    }

    @Nullable
    public synchronized RepositoryEntry find(@NotNull Path root) {
        return entries.get(root.toAbsolutePath().normalize());
    }

    /** The entry the entry is listed under: its main repository's for a working tree, else itself. */
    @NotNull
    public RepositoryEntry getGroup(@NotNull RepositoryEntry entry) {
        // Not synchronized: it reads only the given entry.
        return entry.group != null ? entry.group : entry;
    }

    /** The entry of the working tree, added under the group if new. */
    @NotNull
    public synchronized RepositoryEntry addWorktree(@NotNull Path root, @Nullable RepositoryEntry group) {
        // An existing entry is returned unchanged. The group applies only to a new one.
        return entries.computeIfAbsent(root.toAbsolutePath().normalize(), path -> new RepositoryEntry(path, group));
    }

    /** Removes the first nodes (they are removed from then on) and adds the others. */
    public synchronized void update(@NotNull Set<? extends RepositoryNode> removed, @NotNull Set<? extends RepositoryNode> added) {
        // Every node must be a RepositoryEntry, or the cast throws. Removals run first, so a node
        // in both sets ends in the map, still marked removed.
        for (RepositoryNode node : removed) {
            ((RepositoryEntry) node).removed = true;
            entries.remove(((RepositoryEntry) node).getPath());
        }
        for (RepositoryNode node : added) {
            // Replaces any entry under the same path.
            entries.put(((RepositoryEntry) node).getPath(), (RepositoryEntry) node);
        }
    }
}
