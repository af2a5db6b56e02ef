package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled one-line input of a settings page; an empty (or blank) text has no value. */
public class CodeField implements Editor {

    @NotNull
    private final Text text;
    private final List<Runnable> listeners = new ArrayList<>();

    public CodeField(@NotNull String label, boolean readOnly, @NotNull Composite parent) {
        this(label, SWT.BORDER | (readOnly ? SWT.READ_ONLY : SWT.NONE), parent);
    }

    protected CodeField(@NotNull String label, int style, @NotNull Composite parent) {
        new Label(parent, SWT.NONE).setText(label + ":");
        text = new Text(parent, SWT.SINGLE | style);
        text.addListener(SWT.Modify, e -> new ArrayList<>(listeners).forEach(Runnable::run));
    }

    @NotNull
    public static CodeField create(@NotNull String label, @NotNull Composite parent) {
        return new CodeField(label, false, parent);
    }

    @Override
    @NotNull
    public Control getControl() {
        return text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    /** Gives the input the width of the panel's others. */
    public void addTo(@NotNull LayoutPanel panel) {
        panel.add(text);
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    /** The trimmed text; null if it is blank. */
    @Nullable
    public String getValue() {
        return LineSplitter.normalize(text.getText());
    }

    public void setValue(@Nullable String value) {
        text.setText(LineSplitter.nullToEmpty(value));
    }
}
