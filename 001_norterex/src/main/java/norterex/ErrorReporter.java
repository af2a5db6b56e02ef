package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells the user about a problem or a result in a message dialog with one button, answered through a {@link DialogResultHandler}. */
public final class ErrorReporter implements Mode {

    /** Logs what it is told. */
    public static final ErrorReporter DEFAULT = new ErrorReporter();

    private static final Logger LOG = LoggerFactory.getLogger("norterex.progress");

    private ErrorReporter() {
    }

    @Override
    public void update(long done, long total) {
        // A total of 0 or less counts as unknown, so only the done count is logged: e.g. "3/10",
        // or just "3".
        LOG.debug(total > 0 ? done + "/" + total : String.valueOf(done));
    }

    /** Tells what is going on now; null when it is done. */
    @Override
    public void setText(@Nullable String text) {
        // Nothing is logged when the work is done (null).
        if (text != null) {
            LOG.info(text);
        }
    }

    /** Shows the message with its details; {@code error} shows it as a failure rather than as information. */
    public static void showMessage(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                   boolean error, @NotNull DialogResultHandler handler) {
        // Details follow the message after a blank line.
        final String text = details != null ? message + "\n\n" + details : message;
        final int icon = error ? SWT.ICON_ERROR : SWT.ICON_INFORMATION;
        // There is only an OK button, so the answer is not used.
        handler.answer(id, List.of("OK"), () -> ask(title, text, icon));
    }

    /** Tells about the failure, from any thread; the dialog opens on the UI thread. */
    public static void report(@NotNull Throwable failure, boolean error, @NotNull DialogResultHandler handler) {
        final String text = failure.getMessage() != null ? failure.getMessage() : failure.toString();
        final String title = error ? "Error" : "Information";
        final int icon = error ? SWT.ICON_ERROR : SWT.ICON_INFORMATION;
        handler.answer("error", List.of("OK"), () -> {
            // On the UI thread the dialog opens directly; from any other thread it runs on the UI
            // thread with syncExec, which waits for it.
            if (Display.getCurrent() != null) {
                return ask(title, text, icon);
            }
            // A one-element array, so the lambda can hand the answer back.
            final int[] answer = {-1};
            Hook.getDisplay().syncExec(() -> answer[0] = ask(title, text, icon));
            return answer[0];
        });
    }

    /** Shows the message with OK and the further buttons; runs the action of the button pressed. */
    public static void report(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, boolean error,
                              @NotNull DialogResultHandler handler, @NotNull DialogButton... buttons) {
        final String text = details != null ? message + "\n\n" + details : message;
        // OK is always answer 0, so button i of the arguments is answer i + 1.
        final List<String> answers = new java.util.ArrayList<>(List.of("OK"));
        for (DialogButton button : buttons) {
            answers.add(button.label());
        }
        final int answer = handler.answer(id, answers, () -> ask(title, text, error ? SWT.ICON_ERROR : SWT.ICON_INFORMATION, answers));
        // OK (0), a closed dialog (-1) and any out-of-range answer run no action.
        if (answer > 0 && answer <= buttons.length) {
            buttons[answer - 1].action().run();
        }
    }

    /** Asks the question; true if confirmed with {@code yesText}. */
    public static boolean confirm(@NotNull DialogIcon icon, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                  @NotNull String yesText, boolean yesIsDefault, @NotNull DialogResultHandler handler) {
        // Read after open() returns, so it is true only if onConfirm ran by then.
        final boolean[] confirmed = {false};
        new ConfirmationDialog(icon, id, title, message, details, yesText, Strings.getCancel(), yesIsDefault, handler).open(new DialogAction() {
            @Override
            protected void onConfirm() {
                confirmed[0] = true;
            }
        });
        return confirmed[0];
    }

    private static int ask(@NotNull String title, @NotNull String text, int icon, @NotNull List<String> labels) {
        // With OK alone, the platform's message box is used.
        if (labels.size() == 1) {
            return ask(title, text, icon);
        }
        final Display display = Display.getCurrent();
        // Display.getCurrent() is null off the UI thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Made a child of the active shell if there is one, otherwise a top-level shell; it is
        // modal to the application either way.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(title);
        shell.setImage(display.getSystemImage(icon));
        // One equal-width column per button; the label spans all the columns.
        shell.setLayout(new GridLayout(labels.size(), true));
        final Label label = new Label(shell, SWT.WRAP);
        label.setText(text);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, labels.size(), 1));
        // Stays -1 if the shell is closed without pressing a button.
        final int[] answer = {-1};
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            final Button button = new Button(shell, SWT.PUSH);
            button.setText(labels.get(i));
            button.addListener(SWT.Selection, e -> {
                answer[0] = index;
                shell.close();
            });
        }
        shell.pack();
        Hook.runUntilClosed(shell);
        return answer[0];
    }

    private static int ask(@NotNull String title, @NotNull String text, int icon) {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        // Without an active shell a temporary parent is made and disposed in finally; an existing
        // owner is never disposed.
        final Shell parent = owner != null ? owner : new Shell(display);
        try {
            final MessageBox box = new MessageBox(parent, SWT.OK | icon);
            box.setText(title);
            box.setMessage(text);
            // OK gives 0, the same index as OK in the form with several buttons; any other result
            // gives -1.
            return box.open() == SWT.OK ? 0 : -1;
        } finally {
            if (owner == null) {
                parent.dispose();
            }
        }
    }
}
