package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What a log graph shows: its head commits, HEAD's commit and the refs with them. */
public final class GraphSpec {

    @NotNull
    private final Set<ObjectId> heads;
    @NotNull
    private final Set<ObjectId> head;
    @NotNull
    private final Set<RefName> refs;

    public GraphSpec(@NotNull Set<ObjectId> heads, @NotNull Set<ObjectId> head, @NotNull Set<RefName> refs) {
        // Stored as unmodifiable copies; a null set or element throws.
        this.heads = Set.copyOf(heads);
        this.head = Set.copyOf(head);
        this.refs = Set.copyOf(refs);
    }

    /** A spec that shows nothing yet. */
    @NotNull
    public static GraphSpec defaultSpec() {
        // All sets are empty, so getRoots() is empty too.
        return new GraphSpec(Set.of(), Set.of(), Set.of());
    }

    @NotNull
    public Set<ObjectId> getHeads() {
        return heads;
    }

    /** Where a walk of the graph starts: the head commits and HEAD's. */
    @NotNull
    public Set<ObjectId> getRoots() {
        // Computed anew on each call from heads and head.
        return Sorting.union(heads, head);
    }

    @NotNull
    public Set<ObjectId> getHead() {
        return head;
    }

    @NotNull
    public Set<RefName> getRefs() {
        return refs;
    }
}
