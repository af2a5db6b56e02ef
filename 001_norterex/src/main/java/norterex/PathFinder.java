package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit found in a commit net, where paths through its ancestors start. */
public final class PathFinder {

    @NotNull
    private final ObjectId id;

    /**
     * Only code of this package creates them.
     */
    PathFinder(@NotNull ObjectId id) {
        this.id = id;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }
}
