package norterex;

import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the repository of a log graph's model, starts monitoring it and builds the first graph; then (on the UI thread)
 * the post-run action gets the model and the dialog handler.
 */
final class ModelInitTask implements BackgroundQuery {

    @NotNull
    private final GraphModelManager manager;
    @NotNull
    private final LkSupplier lkSupplier;
    @NotNull
    private final BiConsumer postRunAction;

    ModelInitTask(@NotNull GraphModelManager manager, @NotNull LkSupplier lkSupplier, @NotNull BiConsumer postRunAction) {
        this.manager = manager;
        this.lkSupplier = lkSupplier;
        this.postRunAction = postRunAction;
    }

    @Nullable
    @Override
    public TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                             @NotNull DialogResultHandler handler) throws GitException {
        final RepoPaths paths;
        // The state is read, the paths are resolved and the state is replaced under one lock, so
        // no other update of the holder slips in between.
        synchronized (manager.stateHolder) {
            final GraphState state = manager.stateHolder.getState();
            // The client environment is closed as soon as the repository paths are read.
            try (TrailerContext repository = environment.createClientEnvironment(new FileLocation(state.model.getPath()))) {
                paths = RepoPaths.of(repository.getRepoHandle());
            }
            manager.stateHolder.update(GraphState.of(RepoModel.withRepoPaths(state.model, paths, state.model.getListener()), state.roots), null,
                                       "initialize");
        }
        // Monitoring is stopped before the refresh, and the refresh resumes it.
        manager.stopMonitoring(paths);
        final TrailerAction refreshed;
        try {
            refreshed = manager.refreshAndResumeMonitoring(paths, Set.of(), true, null, null, lkSupplier.get());
        } catch (GitException e) {
            throw e;
        } catch (ModelException e) {
            throw new GitException(e.getMessage(), e.getDetails());
        }
        // The model is read only when the chained action runs, so the post-run action gets it as
        // it is after the refresh.
        return TrailerAction.chain(refreshed, dialogs -> postRunAction.accept(manager.getModel(), dialogs));
    }
}
