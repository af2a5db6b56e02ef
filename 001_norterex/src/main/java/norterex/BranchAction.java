package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the branches selected in the refs view: enabled, shown and performed for the window's context. */
public abstract class BranchAction extends RepositoryAction {

    protected BranchAction(@NotNull SettingsStore options, @NotNull CacheStore context) {
        super(options, context);
    }

    /**
     * These three back the final isEnabledFor, isVisibleFor and performAction, which subclasses
     * cannot override.
     */
    public abstract boolean isEnabled(@NotNull ActionContext context);

    public abstract boolean isVisible(@NotNull ActionContext context);

    public abstract void perform(@NotNull ActionContext context);

    /** Whether the window's repository may be worked on now (whatever its log selects). */
    protected final boolean isSelectionValid(@NotNull CommitSelection selection) {
        final ActionContext actionContext = getActionContext();
        // False when there is no action context.
        return actionContext != null && actionContext.getRepositoryStatus().isEditable();
    }

    /**
     * Final, so every branch action is judged by its own isEnabled.
     */
    @Override
    public final boolean isEnabledFor(@NotNull ActionContext context) {
        return isEnabled(context);
    }

    @Override
    public final boolean isVisibleFor(@NotNull ActionContext context) {
        return isVisible(context);
    }

    @Override
    public final void performAction(@NotNull ActionContext context) {
        perform(context);
    }
}
