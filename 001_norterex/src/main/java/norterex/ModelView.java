package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One repository of a model's state (the root or a submodule): what was read of it, and the caches of its views. */
public final class ModelView {

    @NotNull
    private final RepoModel model;
    @NotNull
    private final RevisionPath revisionPath;
    @Nullable
    private final ModelResult modelResult;
    @NotNull
    private final NodeCache nodeCache;
    /**
     * Not passed in like the node cache: every view starts with an empty cache of its own, never
     * replaced.
     */
    private final ViewCache viewCache = new ViewCache();

    ModelView(@NotNull RepoModel model, @NotNull RevisionPath revisionPath, @Nullable ModelResult modelResult, @NotNull NodeCache nodeCache) {
        this.model = model;
        this.revisionPath = revisionPath;
        this.modelResult = modelResult;
        this.nodeCache = nodeCache;
    }

    /** The model state the view belongs to. */
    @NotNull
    public RepoModel getModel() {
        return model;
    }

    @NotNull
    public RevisionPath getRevisionPath() {
        return revisionPath;
    }

    /** The repository's root. */
    @NotNull
    public ReviewRef getRepoRef() {
        // The repository root is not stored separately; it always comes from the revision path.
        return revisionPath.getRef();
    }

    /** Its working tree as scanned; null if not scanned. */
    @Nullable
    public ModelResult getModelResult() {
        return modelResult;
    }

    @NotNull
    public NodeCache getNodeCache() {
        return nodeCache;
    }

    @NotNull
    public ViewCache getViewCache() {
        return viewCache;
    }

    @Override
    public String toString() {
        return revisionPath.toString();
    }
}
