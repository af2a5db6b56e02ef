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
import org.jetbrains.annotations.Nullable;

/**
 * A dialog of options below a header, confirmed with its OK button; answered through its {@link DialogResultHandler}, which
 * opens it for a person or takes the options as they are initially set.
 */
public abstract class OptionDialog {

    private final int helpId;
    @NotNull
    private final String id;
    @NotNull
    private final String title;
    @NotNull
    private final String message;
    @Nullable
    private final Image image;
    @NotNull
    private final DialogResultHandler handler;
    @NotNull
    private final OkButton okButton = new OkButton();
    @NotNull
    private String header = "";
    @Nullable
    private Button ok;
    /** Run when an option changes: the OK button is enabled while {@link #isValid()}. */
    protected final Runnable changeListener = () -> {
        if (ok != null && !ok.isDisposed()) {
            ok.setEnabled(isValid());
        }
    };

    protected OptionDialog(int helpId, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable Image image,
                           @NotNull DialogResultHandler handler) {
        this.helpId = helpId;
        this.id = id;
        this.title = title;
        this.message = message;
        this.image = image;
        this.handler = handler;
    }

    /** The options' controls, in a composite of the parent. */
    @NotNull
    protected abstract org.eclipse.swt.widgets.Control createContent(@NotNull Composite parent);

    /** Takes the options when confirmed. */
    protected void onOk() {
    }

    protected boolean isValid() {
        return true;
    }

    public void setHeader(@NotNull String header) {
        this.header = header;
    }

    @NotNull
    public OkButton getOkButton() {
        return okButton;
    }

    /** Asks; confirmed, takes the options and runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void open(@NotNull DialogAction action) {
        // An array so that the OK listener can set it. It records whether onOk already ran on the
        // shown controls.
        final boolean[] taken = {false};
        // The OK label comes first in the list, so only answer 0 confirms. Any other answer
        // declines, including the -1 that ask gives for Cancel or closing the window.
        if (handler.answer(id, List.of(okButton.label, Strings.getCancel()), () -> ask(taken)) != 0) {
            action.onDecline();
            return;
        }
        // The handler answered without calling ask. The controls are then built on a hidden shell
        // so that onOk takes the options as initially set. The shell is disposed even if onOk
        // throws.
        if (!taken[0]) {
            final Shell hidden = new Shell(Display.getCurrent());
            try {
                createContent(hidden);
                onOk();
            } finally {
                hidden.dispose();
            }
        }
        action.onConfirm();
    }

    private int ask(boolean[] taken) {
        final Display display = Display.getCurrent();
        // Display.getCurrent() is null off the UI thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Parented to the active shell when there is one, so the modal dialog stays above it.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(title);
        shell.setData("helpId", helpId);
        shell.setLayout(new GridLayout(2, false));
        final Label icon = new Label(shell, SWT.NONE);
        icon.setImage(image != null ? image : display.getSystemImage(SWT.ICON_QUESTION));
        // The icon spans two rows: beside the headline and beside the content.
        icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
        final Label headline = new Label(shell, SWT.WRAP);
        // An empty header shows only the message; otherwise the header is put on a line above it.
        headline.setText(header.isEmpty() ? message : header + "\n" + message);
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        buttons.setLayout(new GridLayout(2, true));
        // Stays -1 unless OK is pressed, so Cancel and the window's close box both count as
        // declined.
        final int[] answer = {-1};
        ok = new Button(buttons, SWT.PUSH);
        ok.setText(okButton.label);
        // onOk runs before close, because close disposes the shell and the controls that onOk
        // reads.
        ok.addListener(SWT.Selection, e -> {
            onOk();
            taken[0] = true;
            answer[0] = 0;
            shell.close();
        });
        final Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText(Strings.getCancel());
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        // ok is already assigned, so this sets OK's initial enabled state from isValid().
        changeListener.run();
        shell.pack();
        Hook.runUntilClosed(shell);
        return answer[0];
    }

    /** The label of the dialog's OK button. */
    public static final class OkButton {
        @NotNull
        private String label = "OK";

        public void setLabel(@NotNull String label) {
            this.label = label;
        }
    }
}
