package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Builds a filter panel: a titled row for the filter field, shown above the content it filters. */
public final class WidgetFactory {

    /**
     * Null until createPanel; register and getRootControl need it set first.
     */
    private Composite root;

    private WidgetFactory() {
    }

    @NotNull
    public static WidgetFactory create() {
        return new WidgetFactory();
    }

    /** The row, as (the {@link FilterTarget} for the field, the row's control). */
    @NotNull
    public CacheRequest createPanel(@NotNull String title, int width, @NotNull Composite parent) {
        root = new Composite(parent, SWT.NONE);
        // Two columns: the label, then the field.
        root.setLayout(new GridLayout(2, false));
        root.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final Label label = new Label(root, SWT.NONE);
        label.setText(title + ":");
        final Composite field = new Composite(root, SWT.NONE);
        field.setLayout(new FillLayout());
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // widthHint is the field's preferred width; the field still fills the extra space.
        data.widthHint = width;
        field.setLayoutData(data);
        return new CacheRequest(new FilterTarget(field), root);
    }

    /** Shows the content (a sibling of the row) below the row. */
    public void register(@NotNull Control content) {
        // Only a control that is a sibling of the row can be moved below it; any other control is
        // left where it is.
        if (content.getParent() == root.getParent()) {
            content.moveBelow(root);
        }
    }

    public Control getRootControl() {
        return root;
    }
}
