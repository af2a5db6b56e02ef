package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The text field of a commit message; Ctrl+Enter finishes it. */
public final class CommitMessageEditorWidget {

    @NotNull
    private final Text text;
    private final List<Runnable> changeListeners = new ArrayList<>();
    private final List<Runnable> doneListeners = new ArrayList<>();
    @Nullable
    private Runnable dirtyListener;
    /**
     * True only while setText runs, so the Modify event it raises does not count as a change by
     * the user.
     */
    private boolean settingText;

    public CommitMessageEditorWidget(boolean wrap, @NotNull Point size, @NotNull ThemeSource theme, @NotNull DialogResultHandler handler,
                                     @NotNull Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (wrap ? SWT.WRAP : SWT.H_SCROLL));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = size.x;
        data.heightHint = size.y;
        text.setLayoutData(data);
        // Change listeners hear every change, set or typed. The dirty listener hears only typed
        // changes.
        text.addListener(SWT.Modify, event -> {
            if (!settingText && dirtyListener != null) {
                dirtyListener.run();
            }
            changeListeners.forEach(Runnable::run);
        });
        text.addListener(SWT.KeyDown, event -> {
            // Enter with MOD1 (Ctrl, or Command on macOS) finishes the message. Setting doit to
            // false keeps the line break out of the text.
            if (event.keyCode == SWT.CR && (event.stateMask & SWT.MOD1) != 0) {
                event.doit = false;
                doneListeners.forEach(Runnable::run);
            }
        });
    }

    @NotNull
    public Control getControl() {
        return text;
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    public void setText(@Nullable String message) {
        settingText = true;
        try {
            // Null is shown as an empty field.
            text.setText(message != null ? message : "");
        } finally {
            settingText = false;
        }
    }

    /** Shows the message; a message the user has already changed is kept unless {@code replace}. */
    public void setText(@Nullable String message, boolean replace) {
        // An empty field counts as unchanged, so it is always filled.
        if (replace || text.getText().isEmpty()) {
            setText(message);
        }
    }

    /** Puts the caret at the start of the line (from 0). */
    public void setCaret(int line) {
        int offset = 0;
        final String content = text.getText();
        for (int i = 0; i < line && offset >= 0; i++) {
            offset = content.indexOf('\n', offset) + 1;
            if (offset == 0) {
                offset = content.length();
                break;
            }
        }
        text.setSelection(offset);
    }

    /** Takes the message from the supplier now. */
    public void setMessageSupplier(@NotNull Supplier<String> supplier) {
        setText(supplier.get());
    }

    /** Comment lines are told by the filter; the test tells lines the caret skips. */
    public void setValidation(@NotNull Predicate commentFilter, @NotNull Supplier<Predicate<String>> test) {
    }

    /** Told when the user changes the message. */
    public void setDirtyListener(@NotNull Runnable listener) {
        this.dirtyListener = listener;
    }

    public void addChangeListener(@NotNull Runnable listener) {
        changeListeners.add(listener);
    }

    public void addDoneListener(@NotNull Runnable listener) {
        doneListeners.add(listener);
    }

    public void setEditorEnabled(boolean enabled) {
        text.setEditable(enabled);
    }

    /** Shows the text again, e.g. after the caret moved. */
    public void refreshView() {
        // The field takes the focus, then scrolls so the caret is in view.
        text.setFocus();
        text.showSelection();
    }
}
