package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A one-line SWT text input; an empty text has no value. */
public final class TextField implements Editor {

    @NotNull
    private final Text text;
    private final List<Runnable> listeners = new ArrayList<>();
    private final List<String> proposals = new ArrayList<>();
    private int widthInChars;

    /** @param message shown in the empty field, if any */
    public TextField(@Nullable String message, @NotNull Composite parent) {
        text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        if (message != null) {
            text.setMessage(message);
        }
        // Iterates a copy, so a listener may add listeners while running. SWT also fires Modify on
        // setText, so setContent notifies too.
        text.addListener(SWT.Modify, e -> new ArrayList<>(listeners).forEach(Runnable::run));
    }

    @NotNull
    @Override
    public Control getControl() {
        return text;
    }

    @NotNull
    public Text getWidget() {
        return text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    /** Makes the field wide enough for that many average characters. */
    public void setWidthInChars(int chars) {
        widthInChars = chars;
        // A GC measures the font; it holds a native resource, so it is disposed in finally.
        final GC gc = new GC(text);
        try {
            final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // E.g. an average width of 7.25 px × 10 chars = 72.5, rounded up to 73 px so no
            // character is cut off.
            data.widthHint = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * widthInChars);
            // Replaces any layout data the field had; only a GridLayout parent uses it.
            text.setLayoutData(data);
        } finally {
            gc.dispose();
        }
    }

    /** Sets the text; {@code proposals} are the values the field knows of, e.g. names taken. */
    public void setContent(@NotNull Collection<String> proposals, @NotNull String value) {
        // Copied, so later changes to the caller's collection don't reach the field.
        this.proposals.clear();
        this.proposals.addAll(proposals);
        text.setText(value);
    }

    /** The text; null if it is empty. */
    @Nullable
    public String getValue() {
        // Trimmed, so text of only spaces counts as empty.
        final String value = text.getText().trim();
        return value.isEmpty() ? null : value;
    }

    public void selectAll() {
        text.selectAll();
    }

    public void focus() {
        text.setFocus();
    }
}
