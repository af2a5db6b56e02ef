package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Refreshes a log graph's model for a target in the background; the new model is then shown on the UI thread. */
final class GraphRefreshTask implements BackgroundQuery {

    @NotNull
    private final GraphModelManager manager;
    @NotNull
    private final LkSupplier lkSupplier;
    @NotNull
    private final RefreshTarget target;

    GraphRefreshTask(@NotNull GraphModelManager manager, @NotNull LkSupplier lkSupplier, @NotNull RefreshTarget target) {
        this.manager = manager;
        this.lkSupplier = lkSupplier;
        this.target = target;
    }

    @Nullable
    @Override
    public TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                             @NotNull DialogResultHandler handler) throws GitException {
        try {
            // The refresh result is built with null.
            return manager.performRefresh(target, cancelToken, lkSupplier.get()).build(null);
        } catch (GitException e) {
            // A GitException passes through unchanged. A ModelException becomes a GitException
            // with the same message and details, the only kind run declares.
            throw e;
        } catch (ModelException e) {
            throw new GitException(e.getMessage(), e.getDetails());
        }
    }
}
