package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog page with a headline, a hint, the subclass's controls and Back, Next and Cancel buttons; answered through
 * its {@link DialogResultHandler}: a person presses the buttons, or the handler's answer 0 presses Next on the page
 * as made.
 */
public abstract class WizardPage {

    private final int style;
    @NotNull
    private final String helpId;
    @NotNull
    private final String headline;
    @NotNull
    private final String infoText;
    @Nullable
    private final Image icon;
    @NotNull
    private final DialogResultHandler handler;
    @NotNull
    private String title = AppInfo.getName();
    @NotNull
    private String nextLabel = "Next";
    private Shell shell;
    private Button backButton;
    private Button nextButton;
    private boolean finished;

    protected WizardPage(int style, @NotNull String helpId, @NotNull String headline, @NotNull String infoText,
                         @NotNull DialogResultHandler handler) {
        this(style, helpId, headline, infoText, null, handler);
    }

    protected WizardPage(int style, @NotNull String helpId, @NotNull String headline, @NotNull String infoText,
                         @Nullable Image icon, @NotNull DialogResultHandler handler) {
        this.style = style;
        this.helpId = helpId;
        this.headline = headline;
        this.infoText = infoText;
        this.icon = icon;
        this.handler = handler;
    }

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    /** Called once the page shows. */
    protected void onShow() {
    }

    /** Next was pressed; finishes the page unless a subclass does more first. */
    protected void onNext() {
        finish();
    }

    /** The page finishes; subclasses take their input, then call this. */
    protected void onFinish() {
        finished = true;
        shell.close();
    }

    protected final void finish() {
        onFinish();
    }

    /** Presses Next, e.g. when the user double-clicks an entry. */
    @NotNull
    protected ChangeAction getDefaultAction() {
        return new ChangeAction(nextLabel) {
            @Override
            protected void perform() {
                onNext();
            }
        };
    }

    /** The window title; the program's name unless set. */
    public void setTitle(@NotNull String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            shell.setText(title);
        }
    }

    protected void setNextLabel(@NotNull String label) {
        this.nextLabel = label;
        if (nextButton != null && !nextButton.isDisposed()) {
            nextButton.setText(label);
        }
    }

    @NotNull
    public Shell getShell() {
        return Check.notNull(shell, "page opened");
    }

    @NotNull
    protected Button getBackButton() {
        return Check.notNull(backButton, "page opened");
    }

    @NotNull
    protected Button getNextButton() {
        return Check.notNull(nextButton, "page opened");
    }

    /** Shows the page until it is finished or cancelled; true if finished. */
    public boolean open() {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell parent = display.getActiveShell();
        shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));
        final Label headlineLabel = new Label(shell, SWT.WRAP);
        headlineLabel.setText(headline);
        headlineLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Label iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false, 1, 2));
        if (icon != null) {
            iconLabel.setImage(icon);
        }
        final Label infoLabel = new Label(shell, SWT.WRAP);
        infoLabel.setText(infoText);
        infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Control content = createControl(shell);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        buttons.setLayout(new GridLayout(3, true));
        backButton = addButton(buttons, "Back");
        backButton.setEnabled(false);
        nextButton = addButton(buttons, nextLabel);
        nextButton.addListener(SWT.Selection, e -> onNext());
        addButton(buttons, Strings.getCancel()).addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(nextButton);
        shell.pack();

        final int answer = handler.answer(helpId, List.of(nextLabel, Strings.getCancel()), () -> {
            shell.addListener(SWT.Show, e -> display.asyncExec(this::onShow));
            Hook.runUntilClosed(shell);
            return finished ? 0 : 1;
        });
        if (answer == 0 && !finished && !shell.isDisposed()) {
            onNext();
        }
        if (!shell.isDisposed()) {
            shell.dispose();
        }
        return finished;
    }

    @NotNull
    private static Button addButton(@NotNull Composite parent, @NotNull String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }
}
