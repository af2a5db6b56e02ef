package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** A text field with its label, to be placed by a {@link FormLayout}. */
public final class LabeledText {

    @NotNull
    final Label label;
    @NotNull
    final Text text;

    private LabeledText(@NotNull Label label, @NotNull Text text) {
        this.label = label;
        this.text = text;
    }

    @NotNull
    public static LabeledText create(@NotNull String label, @NotNull Composite parent) {
        // The default text style is a border only.
        return create(label, SWT.BORDER, parent);
    }

    /** With the text's style, e.g. {@code SWT.BORDER | SWT.PASSWORD}. */
    @NotNull
    public static LabeledText create(@NotNull String label, int style, @NotNull Composite parent) {
        final Label labelControl = new Label(parent, SWT.NONE);
        // Always appends a colon, even if the label already ends with one, unlike Labels.decorate.
        labelControl.setText(label + ":");
        // Label and text are both made in the parent, so the layout places them side by side.
        return new LabeledText(labelControl, new Text(parent, style));
    }

    public void setText(@NotNull String text) {
        this.text.setText(text);
    }

    @NotNull
    public String getText() {
        return text.getText();
    }
}
