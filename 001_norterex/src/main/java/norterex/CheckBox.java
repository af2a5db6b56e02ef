package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** An SWT check box as a dialog input. */
public final class CheckBox implements Editor {

    @NotNull
    private final Button button;
    private final List<Runnable> listeners = new ArrayList<>();

    public CheckBox(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
        // Iterates over a copy, so a listener may register others during notification.
        button.addListener(SWT.Selection, e -> new ArrayList<>(listeners).forEach(Runnable::run));
    }

    @NotNull
    @Override
    public Control getControl() {
        return button;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public void addTo(@NotNull LayoutPanel panel) {
        panel.add(button);
    }

        public void setSelected(boolean selected) {
        // SWT sends no Selection event for setSelection, so change listeners are not told.
        button.setSelection(selected);
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public boolean isEnabled() {
        // SWT's isEnabled is also false when a parent control is disabled.
        return button.isEnabled();
    }
}
