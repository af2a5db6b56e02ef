package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directories and entries a working-tree model is built from: those of the current scan, and, until {@link #build}
 * merges them, those of the model before it.
 */
public final class LogModel {

    /**
     * Sorting by path makes the walk visit subdirectories in path order. Two directories with
     * equal paths share one key.
     */
    private static final Comparator<UrlBuilder> PATH_ORDER = Comparator.comparing(UrlBuilder::getPath);

    @NotNull
    private UrlBuilder root = UrlBuilder.ROOT;
    /**
     * Insertion order is kept, so getNodes and getEntries return items in the order they were
     * added.
     */
    private final Map<ObjectId, ModelNode> nodes = new LinkedHashMap<>();
    /**
     * Keyed by target, so a later entry for the same target replaces the earlier one.
     */
    private final Map<ObjectId, ModelEntry> entries = new LinkedHashMap<>();
    private final Map<ObjectId, ModelNode> previousNodes = new LinkedHashMap<>();
    private final Map<ObjectId, ModelEntry> previousEntries = new LinkedHashMap<>();

    /**
     * If two previous nodes share an id, or two entries share a target, the last one given wins.
     */
    LogModel(@NotNull Collection<ModelNode> previousNodes, @NotNull Collection<ModelEntry> previousEntries) {
        for (ModelNode node : previousNodes) {
            this.previousNodes.put(node.getId(), node);
        }
        for (ModelEntry entry : previousEntries) {
            this.previousEntries.put(entry.getTarget(), entry);
        }
    }

    public void setRoot(@NotNull UrlBuilder root) {
        this.root = root;
    }

    public void addEntry(@NotNull ModelEntry entry) {
        entries.put(entry.getTarget(), entry);
    }

    public void addNode(@NotNull ModelNode node) {
        nodes.put(node.getId(), node);
    }

    /** Adds a node made for a directory that only its entries showed. */
    public void attachNode(@NotNull ModelNode node) {
        // A node already added, whether by a scan or from before, is never replaced by one made up
        // for a directory.
        nodes.putIfAbsent(node.getId(), node);
    }

    @Nullable
    public ModelNode getNode(@NotNull ObjectId id) {
        return nodes.get(id);
    }

    @NotNull
    public Collection<ModelEntry> getEntries() {
        return entries.values();
    }

    void replaceEntry(@NotNull ModelEntry old, @NotNull ModelEntry entry) {
        // The old key is removed first because the new entry's target may differ. With the same
        // target, the put alone would replace it.
        entries.remove(old.getTarget());
        entries.put(entry.getTarget(), entry);
    }

    void removeEntry(@NotNull ModelEntry entry) {
        entries.remove(entry.getTarget());
    }

    void removeNode(@NotNull ModelNode node) {
        nodes.remove(node.getId());
    }

    @NotNull
    Collection<ModelNode> getNodes() {
        return nodes.values();
    }

    /**
     * Merges what the model knew before into the current scan's findings: before, only what lies where the scan did not
     * look counts. The root's own entries are kept with the callbacks' root.
     */
    public void build(@NotNull UrlBuilder root, @NotNull WalkHandler handler, @NotNull NodeCallbacks callbacks) {
        // The current scan always wins. A previous entry is kept only if the scan found none for
        // its target and did not rescan its path.
        for (ModelEntry entry : previousEntries.values()) {
            if (!entries.containsKey(entry.getTarget()) && !handler.isRescanned(entry.getPath())) {
                entries.put(entry.getTarget(), callbacks.mapEntry(entry, root));
            }
        }
        // Previous nodes also drop out when the handler skips them.
        for (ModelNode node : previousNodes.values()) {
            if (!nodes.containsKey(node.getId()) && !handler.isRescanned(node.getPath()) && !handler.isSkipped(node)) {
                nodes.put(node.getId(), node);
            }
        }
        // Once cleared, a second build adds nothing from before.
        previousEntries.clear();
        previousNodes.clear();
    }

    /**
     * Visits the directories at and below the root that hold nodes or entries (and those between them), each with its
     * node (null if it has none yet), its parent's id, its own entries, its subdirectories' ids and its path.
     */
    public void walk(@NotNull UrlBuilder from, @NotNull VisitOrder order, @NotNull Visitor visitor) {
        final Map<UrlBuilder, List<ModelEntry>> byDirectory = new TreeMap<>(PATH_ORDER);
        // The start directory is always present, so it is visited even with no nodes or entries.
        // Entries directly in it are filed here.
        byDirectory.put(from, new ArrayList<>());
        for (ModelNode node : new ArrayList<>(nodes.values())) {
            addDirectory(node.getPath(), from, byDirectory);
        }
        for (ModelEntry entry : entries.values()) {
            // Entries with no parent path, or not below the start, are left out of the walk.
            final UrlBuilder dir = entry.getPath().getParent();
            if (dir != null && addDirectory(dir, from, byDirectory)) {
                byDirectory.get(dir).add(entry);
            }
        }
        walk(from, order, visitor, byDirectory);
    }

    private VisitResult walk(@NotNull UrlBuilder dir, @NotNull VisitOrder order, @NotNull Visitor visitor, @NotNull Map<UrlBuilder, List<ModelEntry>> byDirectory) {
        final List<UrlBuilder> children = new ArrayList<>();
        // Each directory scans every key to find its children, so a walk costs the number of
        // directories squared.
        for (UrlBuilder other : byDirectory.keySet()) {
            if (dir.equals(other.getParent())) {
                children.add(other);
            }
        }
        final List<ObjectId> childIds = new ArrayList<>();
        for (UrlBuilder child : children) {
            childIds.add(ModelUtils.idOf(child));
        }
        final ObjectId id = ModelUtils.idOf(dir);
        // For the start directory, the parent id names a directory the walk itself never visits.
        final ObjectId parentId = dir.getParent() != null ? ModelUtils.idOf(dir.getParent()) : null;
        if (order == VisitOrder.preOrder) {
            final VisitResult result = visitor.visit(id, nodes.get(id), parentId, byDirectory.get(dir), childIds, dir);
            // In pre-order, skip leaves out the subdirectories but lets the siblings go on. Stop,
            // or any other result, goes up unchanged.
            if (result != VisitResult.continu) {
                return result == VisitResult.skip ? VisitResult.continu : result;
            }
        }
        for (UrlBuilder child : children) {
            // A stop from any subdirectory ends the whole walk.
            if (walk(child, order, visitor, byDirectory) == VisitResult.stop) {
                return VisitResult.stop;
            }
        }
        if (order == VisitOrder.postOrder) {
            final VisitResult result = visitor.visit(id, nodes.get(id), parentId, byDirectory.get(dir), childIds, dir);
            // In post-order the subdirectories are already done, so skip acts like continue.
            return result == VisitResult.stop ? VisitResult.stop : VisitResult.continu;
        }
        return VisitResult.continu;
    }

    /** Adds the directory and those between it and the root; false if it is not below the root. */
    private static boolean addDirectory(@NotNull UrlBuilder dir, @NotNull UrlBuilder root, @NotNull Map<UrlBuilder, List<ModelEntry>> byDirectory) {
        // A null from subtract means the directory lies outside the root.
        if (dir.subtract(root) == null) {
            return false;
        }
        // This adds the directory and every directory above it, up to but not including the root.
        // The caller puts the root in itself.
        for (UrlBuilder each = dir; each != null && !each.equals(root); each = each.getParent()) {
            byDirectory.putIfAbsent(each, new ArrayList<>());
        }
        return true;
    }

    /** Visits a directory of a {@link #walk}. */
    @FunctionalInterface
    public interface Visitor {
        /**
         * The return decides how the walk goes on: continue, skip (subdirectories left out in
         * pre-order) or stop (the walk ends).
         */
        @NotNull
        VisitResult visit(@NotNull ObjectId id, @Nullable ModelNode node, @Nullable ObjectId parentId, @NotNull List<ModelEntry> entries,
                          @NotNull List<ObjectId> childIds, @NotNull UrlBuilder path);
    }
}
