package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A one-line (or multi-line) text input, e.g. for a name or a code. */
public final class CodeField implements Editor {

    @NotNull
    private final Text text;

    public CodeField(@Nullable String message, boolean multiLine, @NotNull Composite parent) {
        text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
        if (message != null) {
            text.setMessage(message);
        }
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        text.addListener(SWT.Modify, event -> listener.run());
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    public void setText(@NotNull String value) {
        text.setText(value);
    }
}
