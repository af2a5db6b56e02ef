package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for a text, e.g. a name, which {@link #applyRename} checks before the dialog is confirmed; answered through its
 * {@link DialogResultHandler}, which opens it for a person or takes the initial text.
 */
public abstract class TextInputDialog {

    @NotNull
    private final String id;
    @NotNull
    private final Image image;
    @NotNull
    private final String title;
    @NotNull
    private final String message;
    @NotNull
    private final DialogResultHandler handler;
    /**
     * Starts as the initial text and changes only when OK in the dialog passes the check.
     */
    @NotNull
    private String input;

    protected TextInputDialog(@NotNull String initial, @NotNull String id, @NotNull Image image, @NotNull String title, @NotNull String message,
                              @NotNull DialogResultHandler handler) {
        this.input = initial;
        this.id = id;
        this.image = image;
        this.title = title;
        this.message = message;
        this.handler = handler;
    }

    /** Checks the text; throws with the message to show if it can't be taken. */
    protected abstract void applyRename(@NotNull String text, @NotNull String initial) throws InvalidTokenException;

    @NotNull
    protected CodeField createInputControl(@NotNull String initial, @NotNull Composite parent) {
        final CodeField field = new CodeField(null, false, parent);
        field.setText(initial);
        return field;
    }

    /** The text entered. */
    @NotNull
    public String getInput() {
        return input;
    }

    /** Asks; confirmed with a text that passes the check, runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void open(@NotNull DialogAction action) {
        // The text before asking, handed to the check so it can compare with the old value.
        final String initial = input;
        if (handler.answer(id, List.of("OK", Strings.getCancel()), this::ask) == 0) {
            try {
                // Checked again here, since a handler may answer 0 without showing the dialog and
                // take the text as is.
                applyRename(input, initial);
                action.onConfirm();
                return;
            } catch (InvalidTokenException e) {
                // After the message the action is declined.
                ErrorReporter.showMessage(id, title, e.getMessage(), null, true, handler);
            }
        }
        action.onDecline();
    }

    private int ask() {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Without an active shell the dialog belongs to the display, so it still opens.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setImage(image);
        final Label text = new Label(shell, SWT.WRAP);
        text.setText(message);
        final String initial = input;
        final CodeField field = createInputControl(initial, shell);
        field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Label error = new Label(shell, SWT.WRAP);
        error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        final Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(Strings.getCancel());
        // Stays -1 when the shell closes any way but a passing OK (Cancel, the window's close), so
        // open() declines.
        final int[] answer = {-1};
        ok.addListener(SWT.Selection, e -> {
            try {
                // The field's text is taken only after the check passes; on failure the dialog
                // stays open with the message.
                applyRename(field.getText(), initial);
                input = field.getText();
                answer[0] = 0;
                shell.close();
            } catch (InvalidTokenException ex) {
                error.setText(ex.getMessage());
                // Lays the shell out again so the error label's new text gets room.
                shell.layout();
            }
        });
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.pack();
        Hook.runUntilClosed(shell);
        return answer[0];
    }
}
