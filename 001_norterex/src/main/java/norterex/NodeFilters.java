package norterex;

import org.jetbrains.annotations.NotNull;

/** Which commits a load takes into a commit net. */
@FunctionalInterface
public interface NodeFilters {

    /**
     * Accepts every commit, so a load with it filters nothing.
     */
    NodeFilters ALL = id -> true;

    boolean accepts(@NotNull ObjectId id);
}
