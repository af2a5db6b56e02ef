package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit graph of a repository's log. */
public interface CommitGraph {

    @NotNull
    ReviewRef getReviewRef();

    /** Loads the commits, as the mode says (with all their ancestors), from the repository the provider reads. */
    void load(@NotNull Set<ObjectId> commitIds, @NotNull ConfigReaderProvider provider, @NotNull LoadMode mode) throws GitException;

    /** Walks the loaded commits from the starts to their ancestors, each after all its children, until the processor says stop. */
    void walk(@NotNull Set<ObjectId> starts, @NotNull NodeProcessor processor) throws GitException;

    /** Calls the visitor for each loaded parent of the commit in order, until it returns false. */
    void visitParents(@NotNull Commit commit, @NotNull ParentVisitor visitor);

    /** The loaded commits. */
    @NotNull
    Set<ObjectId> getCommitIds();

    /** The loaded commit, or null. */
    @Nullable
    Commit getNode(@NotNull ObjectId id);

    int nodeCount();

    /** The node of the commit HEAD points to, if loaded. */
    @Nullable
    SelectedRef.RefNode getHeadNode();

    /** The loaded commits of the graph. */
    @NotNull
    static List<Commit> nodesOf(@NotNull CommitGraph graph) {
        // One entry per id, in the order the id set iterates.
        final List<Commit> nodes = new ArrayList<>();
        for (ObjectId id : graph.getCommitIds()) {
            nodes.add(graph.getNode(id));
        }
        // A new list on each call; changing it doesn't change the graph.
        return nodes;
    }

    /** The loaded commit as a node that hosting providers' data can be bound to, or null. */
    @Nullable
    ProviderNode findNode(@NotNull ObjectId id);

    /** Takes the filter as the one that selects the refs shown below the root (the one applied before for it is replaced). */
    void applyFilter(@NotNull ProviderRoot root, @NotNull FocusFilter filter, boolean forceReload, @NotNull FilterMode mode);

    interface ParentVisitor {
        /** A commit reached from a child (by its id), as the count-th of the visit; false stops the visit. */
        boolean visit(@NotNull Commit commit, @NotNull ObjectId childId, int count);
    }
}
