package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a log that works on its selected commit. */
public abstract class CommitSelectionAction extends ChangeAction {

    @NotNull
    private final ActionTarget target;

    protected CommitSelectionAction(@NotNull Workspace context, @NotNull ActionTarget target, @NotNull SettingsStore options) {
        this.target = target;
    }

    protected abstract boolean canModify(@NotNull CommitSelection selection);

    protected abstract void modify(@NotNull CommitSelection selection);

    @Override
    protected boolean isEnabled() {
        final CommitSelection selection = target.getResult();
        // Disabled without a selection. Otherwise canModify decides.
        return selection != null && canModify(selection);
    }

    @Override
    protected void perform() {
        final CommitSelection selection = target.getResult();
        // The selection is read again, since it may have changed after isEnabled. Without one,
        // nothing happens.
        if (selection != null) {
            modify(selection);
        }
    }
}
