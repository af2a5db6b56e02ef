package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled list of items of which one is selected, the first at the start; subclasses say how items show. */
public abstract class ItemSelector {

    @NotNull
    private final Composite composite;
    @NotNull
    private final org.eclipse.swt.widgets.List list;
    /**
     * Kept in the same order as the widget's rows, so a selection index maps straight to its item.
     */
    private final List<Object> items = new ArrayList<>();

    protected ItemSelector(@NotNull String label, @NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        new Label(composite, SWT.NONE).setText(Labels.decorate(label));
        list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @NotNull
    protected abstract String getLabel(@NotNull Object item);

    public void setItems(@NotNull List<?> items) {
        // Both the copy and the widget rows are replaced, keeping the index mapping in step.
        this.items.clear();
        this.items.addAll(items);
        list.removeAll();
        for (Object item : items) {
            list.add(getLabel(item));
        }
        // With no items nothing is selected, and getSelection gives null.
        if (!items.isEmpty()) {
            // Selecting from code sends no SWT Selection event, so the listener does not run here.
            list.select(0);
        }
    }

    /** Runs the listener when the selection changes. */
    public void setListener(@NotNull Runnable listener) {
        // Each call adds another listener; earlier ones keep running.
        list.addListener(SWT.Selection, e -> listener.run());
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    /** The selected item; null if there is none. */
    @Nullable
    public Object getSelection() {
        final int index = list.getSelectionIndex();
        // SWT gives -1 when no row is selected.
        return index >= 0 ? items.get(index) : null;
    }
}
