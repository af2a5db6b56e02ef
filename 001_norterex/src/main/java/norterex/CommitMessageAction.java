package norterex;

import org.jetbrains.annotations.NotNull;

/** An action that puts a message into a commit message panel. */
public abstract class CommitMessageAction extends ChangeAction {

    @NotNull
    protected final CommitMessagePanel panel;

    protected CommitMessageAction(@NotNull String name, @NotNull CommitMessagePanel panel) {
        super(name);
        this.panel = panel;
    }

    public void setActive(boolean active) {
        // Being active only means being enabled.
        setEnabled(active);
    }

    /** The panel is closed; the action holds nothing to release. */
    public void dispose() {
    }
}
