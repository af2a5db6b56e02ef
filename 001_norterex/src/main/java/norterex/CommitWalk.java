package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Walks a repository's commits from given roots to their parents, each once, giving each an index in walking order. */
public final class CommitWalk {

    @NotNull
    private final ConfigReader reader;
    /**
     * Kept across walks. A commit walked before is skipped, indexes keep growing, and the limit
     * counts every walk together.
     */
    private final Map<ObjectId, Node> nodes = new HashMap<>();
    private final int limit;

    /** @param limit the most commits a walk visits */
    public CommitWalk(@NotNull ConfigReader reader, int limit) {
        this.reader = reader;
        this.limit = limit;
    }

    /** The indexes the walk gives. */
    @NotNull
    public Bounds getBounds() {
        // Indexes given are always below limit.
        return new Bounds(0, limit);
    }

    /** Visits the commits from the roots on, until the visitor returns false or all are visited. */
    public void walkNodes(@NotNull Set<ObjectId> roots, @NotNull Visitor visitor) {
        // Breadth-first: parents go to the back of the queue, so commits nearer the roots get
        // lower indexes.
        final Deque<ObjectId> pending = new ArrayDeque<>(roots);
        final Ids ids = new Ids();
        // Stops once limit commits are known, even if some are pending. With a limit of 3 and a
        // chain of 5 commits, only indexes 0 to 2 are given.
        while (!pending.isEmpty() && nodes.size() < limit) {
            // The replacement is what gets walked and indexed; the replaced id is never stored.
            final ObjectId id = ids.resolve(pending.removeFirst(), true);
            // Commits queued more than once, such as parents shared at merges, are skipped here.
            if (nodes.containsKey(id)) {
                continue;
            }
            final CommitInfo info = reader.findCommit(id);
            // A commit the reader cannot find is still indexed, with no parents and found set to
            // false.
            final Node node = new Node(id, nodes.size(), info != null ? info.getParents() : List.of(), info != null);
            nodes.put(id, node);
            // The node is already stored when the visitor stops the walk. Its parents are not
            // queued.
            if (!visitor.visit(node, ids)) {
                return;
            }
            pending.addAll(node.parents);
        }
    }

    public int indexOf(@NotNull Node node) {
        return node.index;
    }

    public int parentCount(@NotNull Node node) {
        return node.parents.size();
    }

    /** Gives the parents to the consumer in order while it returns true. */
    public void forEachParent(@NotNull Node node, @NotNull Predicate<ObjectId> consumer) {
        for (ObjectId parent : node.parents) {
            if (!consumer.test(parent)) {
                return;
            }
        }
    }

    @NotNull
    public NodeStatus getStatus(@NotNull Node node) {
        return new NodeStatus(node.found);
    }

    /** Takes a walked commit; false stops the walk. */
    @FunctionalInterface
    public interface Visitor {
        boolean visit(@NotNull Node node, @NotNull Ids ids);
    }

    /** A walked commit. */
    public static final class Node {
        @NotNull
        private final ObjectId commit;
        private final int index;
        @NotNull
        private final List<ObjectId> parents;
        private final boolean found;

        Node(@NotNull ObjectId commit, int index, @NotNull List<ObjectId> parents, boolean found) {
            this.commit = commit;
            this.index = index;
            // Copied and unmodifiable.
            this.parents = List.copyOf(parents);
            this.found = found;
        }

        @NotNull
        public ObjectId getCommit() {
            return commit;
        }
    }

    /** Resolves commits as the walk sees them: replaced ones (refs/replace) by their replacements, and walked ones to their index. */
    public final class Ids {
        @NotNull
        public ObjectId resolve(@NotNull ObjectId commit, boolean replace) {
            // Looks up refs/replace/ followed by the id. With replace false, the id is kept as it
            // is.
            final ObjectId replacement = replace ? reader.resolveRef(RefName.of("refs/replace/" + commit.getName())) : null;
            return replacement != null ? replacement : commit;
        }

        /** The walked commit's index; -1 if it is not walked yet. */
        public int resolve(@NotNull ObjectId commit) {
            final Node node = nodes.get(commit);
            return node != null ? node.index : -1;
        }
    }
}
