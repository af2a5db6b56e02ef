package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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

    /**
     * SWT style bits for the page's shell.
     */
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
    private Label messageLabel;
    /**
     * Set only by onFinish; open returns it.
     */
    private boolean finished;
    @Nullable
    private TextStyle headlineStyle;
    private boolean showIcon = true;
    @Nullable
    private EditorRegistry editors;
    @Nullable
    private String warning;
    /** Checks the page's inputs again; editors call it when they change. */
    protected final Runnable updateListener = this::validate;
    /** Aligns the page's inputs, e.g. those of an embedded settings page. */
    protected final LayoutPanel wizardContext = LayoutPanel.create();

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

    /** Called before the page opens; a complaint is shown instead of the page. */
    protected void doStart() throws InvalidTokenException {
    }

    /** Enables or disables going on (Next). */
    protected void setEnabledState(boolean enabled) {
        // Before open, or once the shell is gone, there is no button and the call does nothing.
        if (nextButton != null && !nextButton.isDisposed()) {
            nextButton.setEnabled(enabled);
        }
    }

    /** Called when the page goes on to the step. */
    protected void onProgress(int progress) {
    }

    /** The window the page opens over. */
    @NotNull
    protected Shell getOwnerShell() {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs are made on the UI thread");
        // The active window, else the display's first window. Fails off the UI thread or when no
        // window is open.
        final Shell active = display.getActiveShell();
        return Check.notNull(active != null ? active : display.getShells().length > 0 ? display.getShells()[0] : null, "window open");
    }

    /** Called after each check of the inputs. */
    protected void doValidate() {
    }

    /** Makes the page's checks ready: the editors registered later are checked whenever one of them changes. */
    protected final void initialize() {
        // Made once; later calls keep the registry and the editors already registered in it.
        if (editors == null) {
            editors = new EditorRegistry(updateListener);
        }
    }

    @NotNull
    protected final EditorRegistry getEditorRegistry() {
        initialize();
        return Check.notNull(editors);
    }

    /** How the headline shows; {@link HeadlineIcon#remove} leaves out the icon. */
    protected final void setHeadline(@NotNull TextStyle style, @NotNull HeadlineIcon icon) {
        this.headlineStyle = style;
        this.showIcon = icon != HeadlineIcon.remove;
    }

    /** A warning shown below the inputs while they can be taken; null for none. */
    protected final void setWarning(@Nullable String warning) {
        this.warning = warning;
        // Drops any error shown and puts the warning, or nothing, in its place until the next
        // check.
        showMessage(null);
    }

    /** Opens the page; finished, runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void setAction(@NotNull DialogAction action) {
        if (open()) {
            action.onConfirm();
        } else {
            action.onDecline();
        }
    }

    /** Checks the registered inputs; Next is enabled if they can all be taken, else the first complaint shows. */
    private void validate() {
        // Nothing to check before open or after close.
        if (nextButton == null || nextButton.isDisposed()) {
            return;
        }
        // Without a registry there is no error, so Next stays enabled.
        final String error = editors != null ? editors.check() : null;
        setEnabledState(error == null);
        showMessage(error);
        doValidate();
    }

    private void showMessage(@Nullable String error) {
        if (messageLabel != null && !messageLabel.isDisposed()) {
            // An error takes the place of the warning and alone shows in red. With neither, the
            // label is emptied.
            final String text = error != null ? error : warning;
            messageLabel.setText(text != null ? text : "");
            messageLabel.setForeground(error != null ? messageLabel.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
            // Lays out again so the wrapped text's new height fits.
            messageLabel.getParent().layout(true, true);
        }
    }

    /** Next was pressed; finishes the page unless a subclass does more first. */
    protected void onNext() {
        finish();
    }

    /** The page finishes; subclasses take their input, then call this. */
    protected void onFinish() {
        // Set before closing, so open reports the page as finished and not cancelled.
        finished = true;
        shell.close();
    }

    protected final void finish() {
        goToPage(1);
    }

    /** Goes on to the step and finishes the page. */
    protected final void goToPage(int page) {
        // The subclass sees the step before the window closes.
        onProgress(page);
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
        try {
            // Runs before any window is made. On failure, the complaint shows under the page's
            // help id and title, and the page never opens.
            doStart();
        } catch (InvalidTokenException e) {
            ErrorReporter.showMessage(helpId, title, e.getMessage(), null, true, handler);
            return false;
        }
        final Shell parent = display.getActiveShell();
        // Over the active window if there is one, else a top-level window.
        shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
        shell.setText(title);
        // Two columns. Headline and info text fill the first; the icon takes the second across
        // both rows. Content, message and buttons span both.
        shell.setLayout(new GridLayout(2, false));
        final Label headlineLabel = new Label(shell, SWT.WRAP);
        headlineLabel.setText(headline);
        if (headlineStyle != null && headlineStyle.isBold()) {
            final FontData[] data = headlineLabel.getFont().getFontData();
            for (FontData each : data) {
                each.setStyle(SWT.BOLD);
            }
            // The label owns this font, and it is disposed with the label.
            final Font bold = new Font(display, data);
            headlineLabel.setFont(bold);
            headlineLabel.addListener(SWT.Dispose, e -> bold.dispose());
        }
        headlineLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Label iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false, 1, 2));
        if (icon != null && showIcon) {
            iconLabel.setImage(icon);
        }
        final Label infoLabel = new Label(shell, SWT.WRAP);
        infoLabel.setText(infoText);
        infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Control content = createControl(shell);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        wizardContext.finish();
        messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        buttons.setLayout(new GridLayout(3, true));
        backButton = addButton(buttons, "Back");
        // Back starts disabled here.
        backButton.setEnabled(false);
        nextButton = addButton(buttons, nextLabel);
        nextButton.addListener(SWT.Selection, e -> onNext());
        // Cancel only closes, so finished stays false and open returns false.
        addButton(buttons, Strings.getCancel()).addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(nextButton);
        // The first check sets Next and the message to match the inputs before the size is
        // computed.
        validate();
        shell.pack();

        // The handler is offered Next (0) and Cancel (1). Shown to a person, the page returns 0
        // only if it finished.
        final int answer = handler.answer(helpId, List.of(nextLabel, Strings.getCancel()), () -> {
            // onShow runs after the Show event, once the window is visible.
            shell.addListener(SWT.Show, e -> display.asyncExec(this::onShow));
            Hook.runUntilClosed(shell);
            return finished ? 0 : 1;
        });
        // The handler answered 0 without the page finishing, so Next is pressed on the page as
        // made. A subclass's onNext may still leave it unfinished.
        if (answer == 0 && !finished && !shell.isDisposed()) {
            onNext();
        }
        // The shell is still there if it was never shown or never closed.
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
