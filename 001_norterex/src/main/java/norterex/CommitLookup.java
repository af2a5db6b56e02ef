package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds commits in a cache, reading those it lacks from the repository. */
public final class CommitLookup {

    @NotNull
    private final TopoCommitCache cache;
    @NotNull
    private final ConfigReader reader;

    public CommitLookup(@NotNull TopoCommitCache cache, @NotNull ConfigReader reader) {
        this.cache = cache;
        this.reader = reader;
    }

    /** The commit, or null if the repository lacks it (an annotated tag's id gives the tagged commit). */
    @Nullable
    public BlameLine find(@Nullable ObjectId commitId) {
        // A null id gives null without touching the cache.
        if (commitId == null) {
            return null;
        }
        // An id the reader can't find gives null, and readCommit is not called for it.
        return cache.getOrCreateInfo(commitId, id -> reader.findCommit(id) != null ? reader.readCommit(id) : null, false);
    }
}
