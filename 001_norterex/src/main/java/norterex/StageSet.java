package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a load of commits takes them from first: the commits a node cache already holds for the same repository. */
public final class StageSet {

    @NotNull
    private final NodeCache cache;
    @NotNull
    private final NodeLocator locator;

    StageSet(@NotNull NodeCache cache, @NotNull NodeLocator locator) {
        this.cache = cache;
        this.locator = locator;
    }

    @NotNull
    public NodeLocator getLocator() {
        return locator;
    }

    /** The cached commit, if the cache holds it. */
    @Nullable
    Commit find(@NotNull ObjectId id) {
        // Asks the cache for its commit net on every call, so commits the cache gains later are
        // found too.
        return cache.getCommitNet().findCommit(id);
    }
}
