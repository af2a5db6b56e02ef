package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Makes walkers over the commits of a repository's object store, read as they are walked. */
public final class GraphWalkerFactory {

    @NotNull
    private final Set<ObjectId> boundaries;
    @NotNull
    private final ConfigReader reader;

    private GraphWalkerFactory(@NotNull Set<ObjectId> boundaries, @NotNull ConfigReader reader) {
        this.boundaries = boundaries;
        this.reader = reader;
    }

    /**
     * @param refs       the refs the walk may start from or be marked at
     * @param boundaries commits whose parents are not walked (e.g. those of a shallow clone)
     */
    @NotNull
    public static GraphWalkerFactory create(@NotNull Filter refs, @NotNull Set<ObjectId> boundaries, @NotNull ConfigReader reader) {
        return new GraphWalkerFactory(boundaries, reader);
    }

    @NotNull
    public GraphWalker build() {
        // Each walker reads the store through this function as it walks; no commit is cached here.
        return new GraphWalker(id -> {
            // Checked before the store is read: a boundary commit stays in the walk but reports no
            // parents, so the walk stops at it.
            if (boundaries.contains(id)) {
                return List.of();
            }
            final CommitInfo commit = reader.findCommit(id);
            // A commit not found gives null, which GraphWalker takes as parents not known.
            return commit != null ? commit.getParents() : null;
        });
    }
}
