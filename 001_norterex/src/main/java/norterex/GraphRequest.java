package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What a log graph is built from: the head commits, the base commits, their refs, commits left out, and a commit limit. */
public final class GraphRequest {

    @NotNull
    private final Set<ObjectId> heads;
    @NotNull
    private final Set<ObjectId> head;
    @NotNull
    private final Set<RefName> refs;
    @NotNull
    private final Set<ObjectId> excluded;
    private final int limit;

    public GraphRequest(@NotNull Set<ObjectId> heads, @NotNull Set<ObjectId> head, @NotNull Set<RefName> refs, @NotNull Set<ObjectId> excluded, int limit) {
        // Set.copyOf keeps unmodifiable copies, so later changes to the caller's sets do not reach
        // the request. It throws on a null set or a null element.
        this.heads = Set.copyOf(heads);
        this.head = Set.copyOf(head);
        this.refs = Set.copyOf(refs);
        this.excluded = Set.copyOf(excluded);
        this.limit = limit;
    }

    /** The request with other head commits. */
    @NotNull
    public static GraphRequest withHeads(@NotNull GraphRequest request, @NotNull Set<ObjectId> heads) {
        // Only the heads change. Head, refs, excluded commits and limit are carried over, and
        // equals compares all five.
        return new GraphRequest(heads, request.head, request.refs, request.excluded, request.limit);
    }

    @NotNull
    public Set<ObjectId> getHeads() {
        return heads;
    }

    /** HEAD's commit, if any. */
    @NotNull
    public Set<ObjectId> getHead() {
        return head;
    }

    @NotNull
    public Set<RefName> getRefs() {
        return refs;
    }

    @NotNull
    public Set<ObjectId> getExcluded() {
        return excluded;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers all five fields; hashCode must hash the same ones.
        return o instanceof GraphRequest other && heads.equals(other.heads) && head.equals(other.head) && refs.equals(other.refs)
               && excluded.equals(other.excluded) && limit == other.limit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(heads, head, refs, excluded, limit);
    }

    @Override
    public String toString() {
        // Shows only the sizes of heads and excluded and the limit; head and refs are left out.
        return "heads=" + heads.size() + ", excluded=" + excluded.size() + ", limit=" + limit;
    }
}
