package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A one-line (or multi-line) text input, e.g. for a name or a code; a label is made before it where one is given. */
public class CodeField implements Editor {

    @NotNull
    private final Text text;

    public CodeField(@Nullable String label, boolean multiLine, @NotNull Composite parent) {
        // Every field gets a border; multi-line ones also wrap and scroll vertically.
        this(label, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE), parent);
    }

    protected CodeField(@Nullable String label, int style, @NotNull Composite parent) {
        if (label != null) {
            // Made before the text so it comes first in the parent's layout, with a colon
            // appended.
            new Label(parent, SWT.NONE).setText(label + ":");
        }
        text = new Text(parent, style);
    }

    @NotNull
    public static CodeField create(@NotNull String label, @NotNull Composite parent) {
        return new CodeField(label, false, parent);
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        // Fires on every modification, including those made by setText and setValue.
        text.addListener(SWT.Modify, event -> listener.run());
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    public void setText(@NotNull String value) {
        text.setText(value);
    }

    /** The trimmed text; null if it is blank. */
    @Nullable
    public String getValue() {
        return LineSplitter.normalize(text.getText());
    }

    public void setValue(@Nullable String value) {
        // A null value shows as an empty field, which getValue reads back as null.
        text.setText(LineSplitter.nullToEmpty(value));
    }

    /** Gives the input the width of the panel's others. */
    public void addTo(@NotNull LayoutPanel panel) {
        // Only the text is added to the panel, not its label.
        panel.add(text);
    }
}
