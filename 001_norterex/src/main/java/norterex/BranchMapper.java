package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The branch that a repository's HEAD is pushed to; null if none is configured. */
@FunctionalInterface
interface BranchMapper {

    /**
     * Implementations return null when nothing is configured.
     */
    @Nullable
    RefName getTarget(@NotNull RepositoryNode repository);
}
