package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A question with two answers (and Cancel if cancelable); answered through its {@link DialogResultHandler}. */
public final class ChoiceDialog {

    @NotNull
    private final String id;
    @NotNull
    private final DialogIcon icon;
    @NotNull
    private final String title;
    @NotNull
    private final String message;
    @NotNull
    private final String first;
    @NotNull
    private final String second;
    private final boolean firstIsDefault;
    private final boolean cancelable;
    @NotNull
    private final DialogResultHandler handler;

    public ChoiceDialog(@NotNull String id, @NotNull DialogIcon icon, @NotNull String title, @NotNull String message, @NotNull String first,
                        @NotNull String second, boolean firstIsDefault, boolean cancelable, @NotNull DialogResultHandler handler) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.first = first;
        this.second = second;
        this.firstIsDefault = firstIsDefault;
        this.cancelable = cancelable;
        this.handler = handler;
    }

    /** A question with details below it. */
    public ChoiceDialog(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, @NotNull String first,
                        @NotNull String second, boolean firstIsDefault, boolean cancelable, @NotNull DialogResultHandler handler) {
        // The details follow the message after a blank line.
        this(id, DialogIcon.QUESTION, title, message + "\n\n" + details, first, second, firstIsDefault, cancelable, handler);
    }

    /** A question over the window (the active one opens the dialog). */
    public ChoiceDialog(@NotNull String id, @Nullable Shell parent, @NotNull String title, @NotNull String message, @NotNull String first,
                        @NotNull String second, boolean firstIsDefault, boolean cancelable, @NotNull DialogResultHandler handler) {
        // The dialog opens over whichever window is active when it asks.
        this(id, DialogIcon.QUESTION, title, message, first, second, firstIsDefault, cancelable, handler);
    }

    /** Asks; runs the action's {@code executeFirst} or {@code executeSecond} for the answer, nothing if cancelled. */
    public void show(@NotNull DialogChoiceAction action) {
        // A mutable copy, because List.of can't take the added Cancel.
        final List<String> answers = new ArrayList<>(List.of(first, second));
        if (cancelable) {
            answers.add(Strings.getCancel());
        }
        // Indexes follow the answers: 0 is first, 1 is second, and 2 is Cancel when cancelable.
        final int answer = handler.answer(id, answers, () -> ask(answers));
        if (answer == 0) {
            action.executeFirst();
        } else if (answer == 1) {
            action.executeSecond();
        }
    }

    private int ask(@NotNull List<String> answers) {
        final Display display = Display.getCurrent();
        // SWT widgets must be created on the display's thread; Display.getCurrent is null on any
        // other thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Without an active window, the dialog gets a top-level shell on the display.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(AppInfo.getName());
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setImage(display.getSystemImage(icon.getSystemImage()));
        final Label titleLabel = new Label(shell, SWT.WRAP);
        titleLabel.setText(title);
        // An empty filler under the icon, so the message lines up with the title in the two-column
        // grid.
        new Label(shell, SWT.NONE);
        final Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        // One equal-width column per answer keeps the buttons in a single row.
        buttons.setLayout(new GridLayout(answers.size(), true));
        // Stays -1 if the window is closed without pressing a button.
        final int[] answer = {-1};
        for (int i = 0; i < answers.size(); i++) {
            // Copied to a final local, so each listener captures its own iteration's index.
            final int index = i;
            final Button button = new Button(buttons, SWT.PUSH);
            button.setText(answers.get(i));
            button.addListener(SWT.Selection, e -> {
                answer[0] = index;
                shell.close();
            });
            // Only the first or second answer can be the default; Cancel never is.
            if (i == (firstIsDefault ? 0 : 1)) {
                shell.setDefaultButton(button);
            }
        }
        shell.pack();
        Hook.runUntilClosed(shell);
        return answer[0];
    }
}
