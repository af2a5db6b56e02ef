package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes a log graph's model for a target that the user asked for (other roots, an extension), in turn with the
 * graph's other such refreshes; the new model is then shown on the UI thread.
 */
final class GuiRefreshTask implements Runnable {

    @NotNull
    private final GraphModelManager manager;
    @NotNull
    private final RefreshTarget target;
    @NotNull
    private final DialogResultHandler uiContext;

    GuiRefreshTask(@NotNull GraphModelManager manager, @NotNull RefreshTarget target, @NotNull DialogResultHandler uiContext) {
        this.manager = manager;
        this.target = target;
        this.uiContext = uiContext;
    }

    @Override
    public void run() {
        try {
            // The refresh is not cancellable. The model is built on this thread and only the
            // resulting action runs on the UI thread; a null action means there is nothing to
            // show.
            final TrailerAction action = manager.performRefresh(target, CancelToken.NONE, uiContext).build(null);
            if (action != null) {
                Hook.runInUi(() -> action.run(uiContext));
            }
        } catch (ModelException e) {
            // Failures are reported through the same UI context instead of being thrown to the
            // executor.
            ErrorReporter.report(e, true, uiContext);
        }
    }
}
