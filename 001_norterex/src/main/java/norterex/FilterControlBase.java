package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A filter text field with an options menu (from its items); typing in it is reported by {@link #onEdit}. */
public abstract class FilterControlBase {

    @NotNull
    protected final WidgetFactory widgetFactory;
    @NotNull
    private final FilterItemsProvider items;
    /**
     * Null until bind, so bind must run before getText, isActive or apply.
     */
    private Text text;
    @Nullable
    private FilterSource source;
    @Nullable
    private ChangeAction selectedAction;
    /**
     * True while apply writes the text, so that the modify listener does not report it as an edit.
     */
    private boolean applying;

    protected FilterControlBase(@NotNull WidgetFactory widgetFactory, @NotNull FilterItemsProvider items) {
        this.widgetFactory = widgetFactory;
        this.items = items;
    }

    public abstract void onEdit(boolean saveAsTemplate);

    public abstract boolean isDisposed();

    public void bind(@NotNull FilterTarget target) {
        text = new Text(target.getParent(), SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        text.setMessage("Filter");
        text.addModifyListener(e -> {
            // Once disposed, edits are no longer reported.
            if (!applying && !isDisposed()) {
                onEdit(false);
            }
        });
        text.addListener(SWT.DefaultSelection, e -> {
            // Only a click on the search icon opens the menu; the cancel icon and Enter do nothing
            // here.
            if (e.detail == SWT.ICON_SEARCH) {
                showOptions();
            }
        });
    }

    /** The filter text; null if empty. */
    @Nullable
    public String getText() {
        final String value = text.getText();
        // Only an empty text gives null; a text of blanks is returned as it is.
        return value.isEmpty() ? null : value;
    }

    public boolean isActive() {
        return getText() != null;
    }

    /** Shows the text (and the option, if given); with notify, reports it as an edit. */
    public void apply(@Nullable String expression, @Nullable Boolean option, boolean notify) {
        applying = true;
        try {
            text.setText(expression != null ? expression : "");
            // Without a source the option is dropped.
            if (option != null && source != null) {
                source.setValue(option);
            }
        } finally {
            // Cleared in finally so a failing setText or setValue does not leave edits silenced.
            applying = false;
        }
        // Runs after the flag is cleared, so onEdit is called once at most, and only when notify
        // asks for it.
        if (notify) {
            onEdit(false);
        }
    }

    public void setSource(@Nullable FilterSource source) {
        this.source = source;
    }

    @Nullable
    public FilterSource getFilterSource() {
        return source;
    }

    /** The option last chosen from the menu. */
    @Nullable
    public ChangeAction getSelectedAction() {
        return selectedAction;
    }

    private void showOptions() {
        final List<ChangeAction> actions = new ArrayList<>();
        // The items are fetched anew each time the menu opens, so the menu shows the actions
        // current then.
        items.fill(actions);
        final Menu menu = new Menu(text);
        for (ChangeAction action : actions) {
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(action.getName());
            item.addListener(SWT.Selection, e -> {
                // Recorded before run, so the action can already read it through
                // getSelectedAction.
                selectedAction = action;
                action.run();
            });
        }
        menu.setVisible(true);
    }
}
