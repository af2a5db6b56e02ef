package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells the user about a problem or a result in a message dialog with one button, answered through a {@link DialogResultHandler}. */
public final class ErrorReporter {

    /** Logs what it is told. */
    public static final ErrorReporter DEFAULT = new ErrorReporter();

    private static final Logger LOG = LoggerFactory.getLogger("norterex.progress");

    private ErrorReporter() {
    }

    /** Tells what is going on now; null when it is done. */
    public void setText(@Nullable String text) {
        if (text != null) {
            LOG.info(text);
        }
    }

    /** Shows the message with its details; {@code error} shows it as a failure rather than as information. */
    public static void showMessage(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                   boolean error, @NotNull DialogResultHandler handler) {
        final String text = details != null ? message + "\n\n" + details : message;
        final int icon = error ? SWT.ICON_ERROR : SWT.ICON_INFORMATION;
        handler.answer(id, List.of("OK"), () -> ask(title, text, icon));
    }

    private static int ask(@NotNull String title, @NotNull String text, int icon) {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final Shell parent = owner != null ? owner : new Shell(display);
        try {
            final MessageBox box = new MessageBox(parent, SWT.OK | icon);
            box.setText(title);
            box.setMessage(text);
            return box.open() == SWT.OK ? 0 : -1;
        } finally {
            if (owner == null) {
                parent.dispose();
            }
        }
    }
}
