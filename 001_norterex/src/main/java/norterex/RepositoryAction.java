package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of a repository window's menus on the selection of its refs view; it asks the window's {@link ActionContext}
 * (from its settings) whether it is enabled and what it works on.
 */
public abstract class RepositoryAction extends ChangeAction {

    /** The window's settings, dialogs and command queue. */
    @NotNull
    protected final SettingsStore options;
    /**
     * The window's cache store.
     */
    @NotNull
    protected final CacheStore context;

    protected RepositoryAction(@NotNull SettingsStore options, @NotNull CacheStore context) {
        this.options = options;
        this.context = context;
    }

    public abstract boolean isEnabledFor(@NotNull ActionContext context);

    public abstract void performAction(@NotNull ActionContext context);

    /** Whether the selection is one the action is made for (e.g. the default action of a double-click). */
    public boolean isSelectableFor(@NotNull ActionContext context) {
        return false;
    }

    /** The action's rank where several apply; negative if it doesn't. */
    public int getOrder(@NotNull ActionContext context) {
        return 0;
    }

    /** Whether menus show the action for the selection. */
    public boolean isVisibleFor(@NotNull ActionContext context) {
        return true;
    }

    @Override
    protected boolean isEnabled() {
        final ActionContext actionContext = options.getActionContext();
        // Without an action context the action is disabled.
        return actionContext != null && isEnabledFor(actionContext);
    }

    @Override
    public boolean isVisible() {
        final ActionContext actionContext = options.getActionContext();
        // Without an action context the action stays visible, so it shows but is disabled.
        return actionContext == null || isVisibleFor(actionContext);
    }

    @Override
    protected void perform() {
        // The context is read again here, and isEnabledFor is not checked before acting.
        final ActionContext actionContext = options.getActionContext();
        // Without a context nothing happens.
        if (actionContext != null) {
            performAction(actionContext);
        }
    }

    @Nullable
    final ActionContext getActionContext() {
        return options.getActionContext();
    }
}
