package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a target, e.g. the log's selection: shown where {@link #isApplicable applicable}, enabled when also
 * {@link #isRunnable runnable}.
 */
public abstract class BaseAction<T> extends ChangeAction {

    @NotNull
    private final T target;

    /**
     * Does not show the state itself, since isApplicable may read subclass fields not yet set.
     * Subclasses call initialize() last.
     */
    protected BaseAction(@NotNull T target) {
        this.target = target;
    }

    protected abstract boolean isApplicable(@NotNull T target);

    protected abstract void performAction(@NotNull T target);

    /**
     * Always true here, so enabled matches visible unless overridden.
     */
    protected boolean isRunnable(@NotNull T target) {
        return true;
    }

    /** Shows the action's state; subclasses call it at the end of their constructor. */
    protected final void initialize() {
        update();
    }

    @Override
    public boolean isVisible() {
        return isApplicable(target);
    }

    @Override
    protected boolean isEnabled() {
        // isRunnable is only asked of applicable targets.
        return isApplicable(target) && isRunnable(target);
    }

    @Override
    protected void perform() {
        performAction(target);
    }
}
