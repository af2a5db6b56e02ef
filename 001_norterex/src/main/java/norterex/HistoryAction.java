package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the commit selected in a log, wherever the log shows it (history, refs, stashes, reflog). */
public abstract class HistoryAction extends ChangeAction {

    @NotNull
    private final ActionHost host;

    protected HistoryAction(@NotNull ActionHost host, @NotNull HistoryScope... scopes) {
        this.host = host;
    }

    protected abstract boolean isEnabled(@NotNull ActionContext context, @NotNull ActionTarget target);

    protected abstract void perform(@NotNull ActionContext context, @NotNull ActionTarget target);

    @Override
    protected boolean isEnabled() {
        final ActionContext context = host.getActionContext();
        final ActionTarget target = host.getActionTarget();
        // Disabled while the host has no context or no target.
        return context != null && target != null && isEnabled(context, target);
    }

    @Override
    protected void perform() {
        final ActionContext context = host.getActionContext();
        final ActionTarget target = host.getActionTarget();
        // Checked again, since the host may have neither by the time the action runs.
        if (context != null && target != null) {
            perform(context, target);
        }
    }
}
