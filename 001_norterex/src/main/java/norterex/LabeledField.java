package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An input of a dialog page with its label; enabled while editable. */
public abstract class LabeledField implements Editor {

    /** The label. */
    @Nullable
    protected final Control control;
    /**
     * Run in the order they were added.
     */
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean editable = true;

    protected LabeledField(@Nullable String label, @NotNull Composite parent) {
        // Without a label text there is no label control, and getTextWidget gives null.
        this.control = label != null ? Layouts.createLabel(label, parent) : null;
    }

    public abstract boolean isEditable();

    /** Shows the field's state. */
    protected abstract void refresh();

    /** The label. */
    @Nullable
    public Control getTextWidget() {
        return control;
    }

    public boolean isEnabled() {
        // Enabled only if this field allows edits and setEditable has not turned them off.
        return editable && isEditable();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Runs refresh and the listeners even when the value does not change.
        update();
    }

    /** The input changed: shows the state and tells the listeners. */
    protected void update() {
        // Refreshed first, so listeners already see the new state.
        refresh();
        listeners.forEach(Runnable::run);
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public void addChangeListener(@NotNull EditorChangeListener listener) {
        // Passes the text only when the control is a Text; otherwise an empty string.
        addChangeListener(() -> listener.editorChanged(getControl() instanceof Text text ? text.getText() : ""));
    }

    /** Gives the label the width of the other labels of the layout. */
    public void addToLayout(@NotNull LayoutPanel layout) {
        if (control != null) {
            layout.add(control);
        }
    }
}
