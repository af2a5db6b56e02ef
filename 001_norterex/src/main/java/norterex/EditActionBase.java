package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action of the log that edits the selected commit (or HEAD, if none is selected). */
public abstract class EditActionBase extends ChangeAction {

    @NotNull
    private final ChangeItem item;
    private final List<Runnable> handlers = new ArrayList<>();

    protected EditActionBase(@NotNull String name, @NotNull ChangeItem item, @NotNull SettingsStore context) {
        super(name);
        this.item = item;
    }

    protected EditActionBase(@NotNull String name, @NotNull ChangeItem item, @NotNull ActionContext context) {
        super(name);
        this.item = item;
    }

    /**
     * Called only with a non-null target.
     */
    protected abstract boolean canApply(@NotNull EditTarget target);

    protected abstract void applyChange(@NotNull EditTarget target);

    /** Whether the change would be quick (no later commit rewritten); null if unknown. */
    @Nullable
    protected Boolean getPreviewResult(@NotNull EditTarget target) {
        return null;
    }

    /** The row of the item's commit among those that the change applies to; -1 if none. */
    protected int getRowIndex(@NotNull Object item) {
        return -1;
    }

    /** Runs after the change is started. */
    protected final void addHandler(@NotNull Runnable handler) {
        handlers.add(handler);
    }

    @Override
    protected boolean isEnabled() {
        // The target is read again on each call, so enablement follows the current selection.
        final EditTarget target = item.getEditTarget();
        return target != null && canApply(target);
    }

    @Override
    protected void perform() {
        final EditTarget target = item.getEditTarget();
        // The target can be gone by the time the action runs; then neither the change nor the
        // handlers run.
        if (target != null) {
            applyChange(target);
            // Handlers run in the order they were added, after applyChange returns.
            handlers.forEach(Runnable::run);
        }
    }
}
