package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on the commit selected in the history (the log) or in the refs view; allowed while nothing runs and the repository may change. */
public abstract class AbstractHistoryAction extends AbstractActionCommand {

    /** @param scopes where the action is offered */
    protected AbstractHistoryAction(@NotNull ActionRegistry registry, @NotNull ActionScope... scopes) {
        super(registry);
    }

    @Override
    protected boolean isCheckoutable(@NotNull ActionEvent event, @Nullable ActionContext context) {
        // The context is not consulted; only the repository's state decides, and the action is
        // refused while busy or read-only.
        return !event.getState().isBusy() && !event.getState().isReadOnly();
    }
}
