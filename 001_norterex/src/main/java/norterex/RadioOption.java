package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** One option of a {@link RadioGroup}: an SWT radio button. */
public final class RadioOption implements Editor {

    @NotNull
    private final Button button;
    @NotNull
    private final RadioGroup group;
    private final List<Runnable> listeners = new ArrayList<>();

    public RadioOption(@NotNull String label, @NotNull RadioGroup group, @NotNull Composite parent) {
        this.group = group;
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        // Joins the group before the listener is added, so the first click already deselects the
        // others.
        group.add(this);
        button.addListener(SWT.Selection, e -> {
            // SWT also sends Selection to the radio button that loses the selection; only the one
            // that gains it acts.
            if (button.getSelection()) {
                select();
            }
        });
    }

    /** With the decorator showing its hint on the option. */
    public RadioOption(@NotNull String label, @NotNull RadioGroup group, @NotNull HintDecorator hint, @NotNull Composite parent) {
        this(label, group, parent);
        // The hint decorates the button itself.
        hint.decorate(button);
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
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

    /** Selects this option and deselects the others of the group. */
    public void select() {
        // Unlike setSelected, this also runs the change listeners.
        group.select(this);
        // Runs over a copy, so a listener may add listeners while they run.
        new ArrayList<>(listeners).forEach(Runnable::run);
    }

    void setSelected(boolean selected) {
        button.setSelection(selected);
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public boolean isEnabled() {
        return button.isEnabled();
    }
}
