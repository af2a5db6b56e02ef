package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled one-line input of a code-like value (a URL, a code), laid out by a {@link FormLayout}. */
public class CodeField implements Editor {

    @NotNull
    final LabeledText field;

    /** @param hidden whether the value is shown as dots, as a password */
    public CodeField(@NotNull String label, boolean hidden, @NotNull Composite parent) {
        field = LabeledText.create(label, SWT.SINGLE | SWT.BORDER | (hidden ? SWT.PASSWORD : SWT.NONE), parent);
    }

    @NotNull
    @Override
    public Control getControl() {
        return field.text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        field.text.addListener(SWT.Modify, event -> listener.run());
    }

    /** The text as entered. */
    @NotNull
    public String getValue() {
        return field.getText();
    }

    /** The trimmed text; null if it is empty. */
    @Nullable
    public String getText() {
        return LineSplitter.emptyToNull(field.getText().trim());
    }

    public void setText(@Nullable String text) {
        field.setText(LineSplitter.nullToEmpty(text));
    }

    public boolean isEmpty() {
        return getText() == null;
    }

    public void focus() {
        field.text.setFocus();
    }
}
