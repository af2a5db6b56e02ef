package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog page that asks for a commit message, starting from the given one. */
final class CommitMessagePage extends WizardPage {

    @NotNull
    private final CommitMessagePanel panel;
    @NotNull
    private final String message;
    @Nullable
    private String result;

    CommitMessagePage(@NotNull String id, @NotNull String title, @NotNull String headline, @NotNull String message, @Nullable RepoData repository,
                      @Nullable CommitLauncher launcher, @NotNull CommitDialogContext context, @NotNull DialogResultHandler handler) {
        // A modal, resizable dialog.
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, id, headline, "The message of the commit.", handler);
        this.message = message;
        this.panel = CommitMessagePanel.create(null, repository, launcher, context, handler);
        setTitle(title);
        setNextLabel("OK");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        // The supplier gives the message handed to the constructor.
        final Control control = panel.createControl(() -> message, false, parent);
        // The validator is attached once the panel's control is built.
        panel.attachValidator(getEditorRegistry());
        return control;
    }

    @Override
    protected void onFinish() {
        // result stays null unless the page finishes, so a cancelled page gives null.
        result = panel.getMessage();
        super.onFinish();
    }

    /** Opens the page; the message entered, or null if cancelled. */
    @Nullable
    public String ask() {
        // result is read only if open reports that the page was finished.
        return open() ? result : null;
    }
}
