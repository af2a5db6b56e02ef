package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The search field of a view: its text goes to the field's {@link FilterModel}; Escape clears it. */
public final class SearchService implements FilterInput {

    @Nullable
    private Text field;

    private SearchService() {
    }

    /** A search service for one view. */
    @NotNull
    public static SearchService getInstance() {
        // A new service per call, so each view keeps its own field.
        return new SearchService();
    }

    /** Makes the field: the pair of its model and its text control. */
    @NotNull
    public CacheRequest createField(@NotNull String message, boolean cancelButton, @NotNull Composite parent) {
        final Text text = new Text(parent, SWT.SEARCH | (cancelButton ? SWT.ICON_CANCEL : SWT.NONE));
        text.setMessage(message);
        final FilterModel model = new FilterModel();
        // Every change of the text, including clearing and setText, reaches the model.
        text.addListener(SWT.Modify, event -> model.setValue(text.getText()));
        text.addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.ESC) {
                // Fires Modify, so the model gets the empty text too.
                text.setText("");
            }
        });
        // Holds the field last made; createField must run before getControl.
        field = text;
        return new CacheRequest(model, text);
    }

    @NotNull
    public Text getControl() {
        return Check.notNull(field, "field");
    }

    public void setText(@NotNull String value) {
        getControl().setText(value);
    }

    public void clear() {
        setText("");
    }
}
