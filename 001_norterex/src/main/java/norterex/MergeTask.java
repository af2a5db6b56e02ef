package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Updates a log graph's model in the background with what a status provider has (e.g. pull requests, build states),
 * and takes the updated model on the UI thread if the graph still shows the model it was made from.
 */
final class MergeTask implements Runnable {

    @NotNull
    private final GraphModelManager manager;
    @NotNull
    private final List providersDesc;
    private final int depth;
    @NotNull
    private final StatusProvider provider;
    @NotNull
    private final RepoModel model;
    @NotNull
    private final Object state;

    MergeTask(@NotNull GraphModelManager manager, @NotNull List providersDesc, int depth, @NotNull StatusProvider provider,
              @NotNull RepoModel model, @NotNull Object state, @NotNull List<StatusProvider> others, @NotNull List<StatusProvider> allRemaining,
              @NotNull List<StatusProvider> providers) {
        this.manager = manager;
        this.providersDesc = providersDesc;
        this.depth = depth;
        this.provider = provider;
        this.model = model;
        this.state = state;
    }

    @Override
    public void run() {
        final CacheRequest result;
        try {
            // The update runs on the calling background thread, not the UI thread.
            result = provider.update(model, state, null, new UpdateOptions(true));
        } catch (GitException e) {
            // A failure is only logged. The graph keeps its model.
            GraphModelManager.log.warn("Refreshing " + providersDesc + " (" + depth + ") failed: " + e.getMessage());
            return;
        }
        if (result == null) {
            // A null result means there is nothing to take.
            return;
        }
        Hook.runInUi(() -> {
            // Holding the stateHolder lock keeps the check and the update together against others
            // holding that lock.
            synchronized (manager.stateHolder) {
                final GraphState current = manager.stateHolder.getState();
                // Same-instance check: a model replaced in the meantime drops this result, since
                // the result was built from the old one.
                if (current.model == model) {
                    // The current roots are kept. Only the model is replaced.
                    manager.stateHolder.update(GraphState.of((RepoModel) result.first, current.roots), null, "merge " + provider.getName());
                }
            }
        });
    }
}
