package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of a window's menus that works on the window's repository and selection, which it gets from the window's
 * {@link ActionRegistry}: enabled while the selection allows it and it applies.
 */
public abstract class AbstractActionCommand extends ChangeAction {

    @NotNull
    private final ActionRegistry registry;

    protected AbstractActionCommand(@NotNull ActionRegistry registry) {
        this.registry = registry;
    }

    /** Whether the selection's state allows the action at all (nothing busy, nothing read-only). */
    protected abstract boolean isCheckoutable(@NotNull ActionEvent event, @Nullable ActionContext context);

    /** Whether the action applies to what is selected. */
    protected abstract boolean isApplicable(@NotNull ActionEvent event, @NotNull ActionContext context);

    /**
     * Called only with the registry's current event and context, both non-null.
     */
    protected abstract void performCheckout(@NotNull ActionEvent event, @NotNull ActionContext context);

    /** Answers the dialogs the action opens. */
    @NotNull
    protected DialogResultHandler getProgressMonitor() {
        return registry.getDialogHandler();
    }

    @Override
    protected boolean isEnabled() {
        final ActionEvent event = registry.getEvent();
        final ActionContext context = registry.getContext();
        // Event and context are read from the registry on each check. Both must be present, and
        // isCheckoutable is asked before isApplicable.
        return event != null && context != null && isCheckoutable(event, context) && isApplicable(event, context);
    }

    @Override
    protected void perform() {
        final ActionEvent event = registry.getEvent();
        final ActionContext context = registry.getContext();
        // When the registry holds no event or no context, nothing is done and no error is raised.
        if (event != null && context != null) {
            performCheckout(event, context);
        }
    }
}
