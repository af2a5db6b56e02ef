package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads a commit for a cache that misses it. */
@FunctionalInterface
public interface InfoFactory {

    /** The commit, or null if the repository lacks it. */
    @Nullable
    BlameLine createInfo(@NotNull ObjectId commit);
}
