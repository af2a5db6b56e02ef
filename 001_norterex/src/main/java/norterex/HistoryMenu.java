package norterex;

import org.jetbrains.annotations.NotNull;

/** The drop-down menu of the commit message history: actions that apply earlier messages. */
public final class HistoryMenu extends MenuBuilder {

    public HistoryMenu() {
        super("History");
    }

    public void addItem(@NotNull ChangeAction action) {
        add(action);
    }

    /** An item that only tells something. */
    public void addDisabledItem(@NotNull String text) {
        // perform does nothing and the item is disabled, so the item only shows its text.
        final ChangeAction item = new ChangeAction(text) {
            @Override
            protected void perform() {
            }
        };
        item.setEnabled(false);
        add(item);
    }
}
