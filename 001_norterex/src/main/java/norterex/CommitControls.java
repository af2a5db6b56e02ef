package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The controls of the commit panel that its controller drives: the message, and below it what the commit takes, Amend,
 * Push and the Commit button.
 */
public final class CommitControls {

    @NotNull
    private final Text message;
    @NotNull
    private final Composite bar;
    @NotNull
    private final Label info;
    @NotNull
    private final Button amend;
    @NotNull
    private final Button push;
    @NotNull
    private final Button commit;
    /**
     * Until this is set, refresh shows only the reason, or nothing.
     */
    @Nullable
    private Supplier<SelectionSnapshot> selectionSupplier;
    @Nullable
    private Runnable selectionListener;
    @Nullable
    private Runnable commitRunnable;
    @Nullable
    private Runnable amendListener;
    @Nullable
    private Runnable pushListener;
    @Nullable
    private Runnable commitAction;
    @Nullable
    private Runnable commitListener;
    @Nullable
    private Runnable finishListener;
    @Nullable
    private String infoText;

    public CommitControls(@NotNull CommitDialogContext services, @NotNull ReviewRef repository, @NotNull CommentHandler formatter,
                          @NotNull DialogResultHandler handler, @NotNull Composite parent) {
        message = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        message.setMessage("Commit message");
        // Modify also fires on setText, so setMessageText reaches the selection listener too.
        message.addListener(SWT.Modify, event -> run(selectionListener));
        // Ctrl+Up takes the message of the commit to amend
        message.addListener(SWT.KeyDown, event -> {
            // MOD1 is Ctrl, or Command on macOS.
            if (event.keyCode == SWT.ARROW_UP && (event.stateMask & SWT.MOD1) != 0) {
                run(commitRunnable);
            }
        });
        bar = new Composite(parent, SWT.NONE);
        // Four columns: info, Amend, Push and Commit. setTarget adds one more column for each
        // extra button.
        bar.setLayout(new GridLayout(4, false));
        info = new Label(bar, SWT.NONE);
        // The label takes the spare width, which pushes the buttons to the right.
        info.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        amend = new Button(bar, SWT.CHECK);
        amend.setText("Amend");
        amend.addListener(SWT.Selection, event -> run(amendListener));
        push = new Button(bar, SWT.CHECK);
        push.setText("Push");
        push.addListener(SWT.Selection, event -> {
            // The button text changes before the listener runs, so the listener sees the new
            // label.
            updateCommitText();
            run(pushListener);
        });
        commit = new Button(bar, SWT.PUSH);
        commit.setText("Commit");
        commit.addListener(SWT.Selection, event -> {
            // The action runs first, so the listener is told after the commit has been started.
            run(commitAction);
            run(commitListener);
        });
    }

    public void setSelectionSupplier(@NotNull Supplier<SelectionSnapshot> supplier) {
        this.selectionSupplier = supplier;
    }

    /** Told when the message changes. */
    public void setSelectionListener(@NotNull Runnable listener) {
        this.selectionListener = listener;
    }

    /** Run to take the message of the commit to amend (Ctrl+Up in the message). */
    public void setCommitRunnable(@NotNull Runnable runnable) {
        this.commitRunnable = runnable;
    }

    public void setAmendListener(@NotNull Runnable listener) {
        this.amendListener = listener;
    }

    public void setPushListener(@NotNull Runnable listener) {
        this.pushListener = listener;
    }

    /** Run by the Commit button. */
    public void setCommitAction(@NotNull Runnable action) {
        this.commitAction = action;
    }

    /** Told after the Commit button has run its action. */
    public void setCommitListener(@NotNull Runnable listener) {
        this.commitListener = listener;
    }

    /** Told when the controls need another size. */
    public void setFinishListener(@NotNull Runnable listener) {
        this.finishListener = listener;
    }

    /** An action shown as a button beside Commit. */
    public void setTarget(@NotNull ChangeAction action) {
        final Button button = new Button(bar, SWT.PUSH);
        button.setText(action.getName());
        button.addListener(SWT.Selection, event -> action.run());
        ((GridLayout) bar.getLayout()).numColumns++;
        // The row got wider, so the owner is asked to resize.
        run(finishListener);
    }

    public boolean isAmend() {
        return amend.getSelection();
    }

    /** Shows the message as proposed (greyed), e.g. the one taken for amending, until it is edited or committed. */
    public void setBusy(boolean proposed) {
        // Null restores the default foreground colour.
        message.setForeground(proposed ? message.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY) : null);
    }

    public boolean isPushSelected() {
        return push.getSelection();
    }

    public void setPushSelected(boolean selected) {
        push.setSelection(selected);
        // setSelection fires no Selection event, so the button text is updated here and
        // pushListener is not run.
        updateCommitText();
    }

    public void setPushEnabled(boolean enabled) {
        push.setEnabled(enabled);
    }

    public void setCommitEnabled(boolean enabled) {
        commit.setEnabled(enabled);
    }

    /** Lets the message be written, or shows why the repository can't take a commit now. */
    public void setMessage(boolean enabled, @Nullable String reason) {
        message.setEnabled(enabled);
        // While a reason is set, it is shown instead of the selection's description.
        infoText = reason;
        refresh();
    }

    /** Shows again what a commit would take. */
    public void refresh() {
        final SelectionSnapshot selection = selectionSupplier != null ? selectionSupplier.get() : null;
        // With no reason and no selection, the label is empty.
        info.setText(infoText != null ? infoText : selection != null ? selection.describe() : "");
        // Laid out again because the label text, and so its width, changed.
        bar.layout();
    }

    @Nullable
    public String getMessage() {
        return message.getText();
    }

    public void setMessageText(@Nullable String text) {
        // Null clears the message. Either way Modify fires, which tells the selection listener.
        message.setText(text != null ? text : "");
    }

    /** The message shown is the one the controller keeps; the controls keep no copy of their own. */
    public void markMessageSynced() {
    }

    public void setFocused(boolean focused) {
        // Cleared on losing focus, so Enter elsewhere in the shell no longer presses Commit.
        commit.getShell().setDefaultButton(focused ? commit : null);
    }

    public void addFocusListener(@NotNull Listener listener) {
        // Both events go to the same listener, which has to check the event type.
        message.addListener(SWT.FocusIn, listener);
        message.addListener(SWT.FocusOut, listener);
    }

    public int getPreferredHeight() {
        // The height of the button row only, not of the message.
        return bar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    }

    /** The message. */
    @NotNull
    public Control getRootControl() {
        return message;
    }

    /** The row below the message. */
    @NotNull
    public Composite getComposite() {
        return bar;
    }

    private void updateCommitText() {
        // "&&" shows as a single "&"; a lone "&" would mark a mnemonic.
        commit.setText(push.getSelection() ? "Commit && Push" : "Commit");
        bar.layout();
    }

    /**
     * A listener not set yet is skipped, so events before setup do nothing.
     */
    private static void run(@Nullable Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
