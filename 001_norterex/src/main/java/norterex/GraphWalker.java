package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Walks commits from start commits to their ancestors, leaving out those reachable from uninteresting ones. */
public final class GraphWalker {

    /** The parents of a commit, null if it is not known. */
    @NotNull
    private final Function<ObjectId, List<ObjectId>> parents;
    /**
     * Insertion order, each commit once. This order seeds the breadth-first reach and so the walk.
     */
    private final Set<ObjectId> starts = new LinkedHashSet<>();
    private final Set<ObjectId> uninteresting = new LinkedHashSet<>();

    public GraphWalker(@NotNull Function<ObjectId, List<ObjectId>> parents) {
        this.parents = parents;
    }

    /** Collects the commits reachable from a but not b into aOnly, and those from b but not a into bOnly. */
    public static void walkBetween(@NotNull ObjectId a, @Nullable ObjectId b, @NotNull List<ObjectId> aOnly, @NotNull List<ObjectId> bOnly,
                                   @NotNull GraphWalker walker) {
        // Uses reach directly, ignoring the walker's starts and uninteresting commits. Results are
        // appended; the lists are not cleared. With b null, bOnly stays empty and aOnly gets all
        // of a's ancestry.
        final Set<ObjectId> fromA = walker.reach(List.of(a));
        final Set<ObjectId> fromB = b != null ? walker.reach(List.of(b)) : Set.of();
        for (ObjectId id : fromA) {
            if (!fromB.contains(id)) {
                aOnly.add(id);
            }
        }
        for (ObjectId id : fromB) {
            if (!fromA.contains(id)) {
                bOnly.add(id);
            }
        }
    }

    public void markStart(@NotNull ObjectId commit) {
        starts.add(commit);
    }

    public void markUninteresting(@Nullable ObjectId commit) {
        if (commit != null) {
            uninteresting.add(commit);
        }
    }

    /** Whether all start commits are reachable from the uninteresting ones. */
    public boolean isReachable() {
        // Also true when no start is marked, since the walk is then empty.
        return walk().isEmpty();
    }

    /** The commits reachable from the starts but not from the uninteresting commits, children before their parents. */
    @NotNull
    public List<ObjectId> walk() {
        // The uninteresting commits themselves are in the excluded set, so a commit marked both
        // start and uninteresting is left out.
        final Set<ObjectId> excluded = reach(uninteresting);
        final List<ObjectId> result = new ArrayList<>();
        for (ObjectId id : reach(starts)) {
            if (!excluded.contains(id)) {
                result.add(id);
            }
        }
        return childrenFirst(result);
    }

    @NotNull
    private List<ObjectId> childrenFirst(@NotNull List<ObjectId> ids) {
        // Ordering in the manner of Kahn: each commit's count is its children within the result.
        // Parents outside the result and unknown parents (null) are ignored.
        final Set<ObjectId> members = new HashSet<>(ids);
        final Map<ObjectId, Integer> childCount = new HashMap<>();
        for (ObjectId id : ids) {
            final List<ObjectId> next = parents.apply(id);
            if (next != null) {
                for (ObjectId parent : next) {
                    if (members.contains(parent)) {
                        // A parent listed twice by one commit is counted twice and is decremented
                        // twice later, so counts stay consistent.
                        childCount.merge(parent, 1, Integer::sum);
                    }
                }
            }
        }
        // Commits with no child in the result start the order. Example: A child of B, B child of C
        // gives counts B=1 and C=1, with A ready. The output is A, B, C.
        final Deque<ObjectId> ready = new ArrayDeque<>();
        for (ObjectId id : ids) {
            if (!childCount.containsKey(id)) {
                ready.add(id);
            }
        }
        final List<ObjectId> ordered = new ArrayList<>();
        while (!ready.isEmpty()) {
            final ObjectId id = ready.poll();
            ordered.add(id);
            final List<ObjectId> next = parents.apply(id);
            if (next != null) {
                for (ObjectId parent : next) {
                    // A parent becomes ready only after its last child in the result is output.
                    if (members.contains(parent) && childCount.merge(parent, -1, Integer::sum) == 0) {
                        ready.add(parent);
                    }
                }
            }
        }
        return ordered;
    }

    @NotNull
    private Set<ObjectId> reach(@NotNull Collection<ObjectId> from) {
        final Set<ObjectId> seen = new LinkedHashSet<>();
        final Deque<ObjectId> pending = new ArrayDeque<>(from);
        // Each commit is enqueued once, starts included, so shared ancestors after merges are
        // visited once.
        final Set<ObjectId> queued = new HashSet<>(from);
        while (!pending.isEmpty()) {
            final ObjectId id = pending.poll();
            seen.add(id);
            final List<ObjectId> next = parents.apply(id);
            // Null parents (commit not known): the walk stops there, but the commit itself is
            // still in the result.
            if (next != null) {
                for (ObjectId parent : next) {
                    if (queued.add(parent)) {
                        pending.add(parent);
                    }
                }
            }
        }
        return seen;
    }
}
