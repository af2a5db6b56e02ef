package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled one-line input of a value such as a URL or a code; its text can be masked. */
public final class CodeField implements Editor {

    @NotNull
    final LabeledText field;

    public CodeField(@NotNull String label, boolean masked, @NotNull Composite parent) {
        field = LabeledText.create(label, masked ? SWT.BORDER | SWT.PASSWORD : SWT.BORDER, parent);
    }

    @Override
    @NotNull
    public Control getControl() {
        return field.text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        field.text.addListener(SWT.Modify, event -> listener.run());
    }

    /** The text as entered. */
    @NotNull
    public String getText() {
        return field.getText();
    }

    /** The value; null if none is entered. */
    @Nullable
    public String getValue() {
        return LineSplitter.emptyToNull(field.getText().trim());
    }

    public void setValue(@Nullable String value) {
        field.setText(LineSplitter.nullToEmpty(value));
    }

    /** Aligns the field's label with the others of the panel. */
    public void addTo(@NotNull LayoutPanel panel) {
        panel.add(field.label);
    }
}
