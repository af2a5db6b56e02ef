package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog whose buttons close it with a result ({@link ResultAction}); answered through its
 * {@link DialogResultHandler}: a person presses a button in the opened dialog, or the handler's answer 0 confirms it
 * as made (any other answer cancels).
 */
public abstract class DialogHandle {

    /**
     * Matches the handler's -1 for a dialog closed without an answer.
     */
    public static final int CANCEL = -1;

    private final int helpId;
    @NotNull
    private final String id;
    @NotNull
    private final DialogResultHandler resultHandler;
    /**
     * The program's name until setTitle is called.
     */
    @NotNull
    private String title = AppInfo.getName();
    @Nullable
    private Shell shell;
    @Nullable
    private Button defaultButton;
    /**
     * Stays CANCEL unless a button closes the dialog or the handler's answer is 0.
     */
    private int result = CANCEL;
    private boolean confirmed;

    protected DialogHandle(int helpId, @NotNull String id, @NotNull DialogResultHandler resultHandler) {
        this.helpId = helpId;
        this.id = id;
        this.resultHandler = resultHandler;
    }

    /** Fills the shell with the dialog's controls and buttons. */
    protected abstract void createContents(@NotNull Shell shell);

    /** Takes the inputs when the dialog is confirmed; the controls are gone afterwards. */
    protected void onConfirm() {
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    protected final void setDefaultButton(@NotNull Button button) {
        defaultButton = button;
    }

    /** Opens the dialog and returns the result of the button that closed it ({@link #CANCEL} if none). */
    public final int open() {
        // The two answers map to ask's results: 0 is OK, 1 is Cancel.
        final int answer = resultHandler.answer(id, List.of("OK", Strings.getCancel()), this::ask);
        // A null shell means ask never ran: the handler answered without opening. Otherwise close
        // has already set the result and run onConfirm.
        if (shell == null) {
            // Only answer 0 confirms. Any other answer, -1 included, cancels.
            confirmed = answer == 0;
            result = confirmed ? 0 : CANCEL;
            if (confirmed) {
                onConfirm();
            }
        }
        return result;
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final int getResult() {
        return result;
    }

    /** Closes the dialog with the result of a button; an affirming button confirms it. */
    final void close(int result, boolean affirmation) {
        this.result = result;
        this.confirmed = affirmation;
        if (affirmation) {
            // Runs before dispose, while the controls can still be read.
            onConfirm();
        }
        // The shell may be null or already disposed.
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
    }

    private int ask() {
        final Display display = Display.getCurrent();
        // SWT widgets may only be made on the UI thread, where Display.getCurrent is not null.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
        // Owned by the active shell so it stays modal above it; otherwise a top-level shell.
        shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(title);
        shell.setData("helpId", helpId);
        createContents(shell);
        if (defaultButton != null) {
            shell.setDefaultButton(defaultButton);
        }
        shell.pack();
        // Blocks until a button or the window closes the shell.
        Hook.runUntilClosed(shell);
        // Converts the result to the handler's answer index.
        return confirmed ? 0 : 1;
    }
}
