package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on a context given when it is made; enabled once activated, while it applies to the context, until cancelled. */
public abstract class ContextAction<T> extends ChangeAction implements ToolAction, Cancellable {

    @NotNull
    private final T context;
    /**
     * Starts inactive, so the action stays disabled until activate is called.
     */
    private boolean active;

    protected ContextAction(@NotNull T context) {
        this.context = context;
    }

    protected abstract boolean isApplicable(@NotNull T context);

    /** Runs the action on the context. */
    protected abstract void perform(@NotNull Object context);

    /** Makes the action available. */
    public void activate() {
        active = true;
        // Refreshes the enabled state right after the flag changes.
        update();
    }

    @Override
    public void cancel() {
        active = false;
        update();
    }

    @Override
    protected boolean isEnabled() {
        return active && isApplicable(context);
    }

    @Override
    protected final void perform() {
        // Final, so subclasses implement perform(Object), which receives the stored context.
        perform(context);
    }
}
