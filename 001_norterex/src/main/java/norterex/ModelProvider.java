package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the caches and the working-tree model of the active repository. */
public interface ModelProvider {

    @Nullable
    NodeCache getNodeCache();

    /**
     * Looks up the cache of the repository at the ref, rather than the active one's.
     */
    @Nullable
    NodeCache getNodeCache(@NotNull ReviewRef ref);

    @Nullable
    ViewCache getViewCache();

    @Nullable
    ModelResult getModelResult();

    @NotNull
    RepoContext getContext();

    boolean isEnabled();
}
