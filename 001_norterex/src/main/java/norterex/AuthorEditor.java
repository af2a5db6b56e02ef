package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives a commit another author: asks for the name and e-mail, then rewrites the commit and the later ones. */
final class AuthorEditor {

    @NotNull
    private final ActionContext context;
    @NotNull
    private final TaskRunner taskRunner;

    AuthorEditor(@NotNull ActionContext context, @NotNull CacheStore cache, @NotNull TaskRunner taskRunner) {
        this.context = context;
        this.taskRunner = taskRunner;
    }

    /** A handler that shows the action's state again. */
    @NotNull
    public Runnable createHandler(@NotNull EditActionBase action) {
        return action::update;
    }

    public boolean canApply(@NotNull EditTarget target) {
        // Never while a command runs; otherwise a selected commit, or HEAD's commit when nothing
        // is selected.
        return !context.isProcessingCommand() && (target.getCommit() != null || target.getSelection().isEmpty() && target.getHeadCommit() != null);
    }

    public void apply(@NotNull EditTarget target) {
        // The selected commit goes before HEAD's, in the same order as canApply.
        final EditRequest request = target.getCommit() != null ? target.getCommit() : target.getHeadCommit();
        if (request == null) {
            return;
        }
        // The author is read in the background; the returned callback then opens the dialog with
        // the dialogs handler.
        taskRunner.submit((environment, mode, cancelToken, handler) -> {
            final AuthorInfo author;
            // The client environment is closed before the dialog opens; only the author that was
            // read is kept.
            try (TrailerContext trailer = environment.createClientEnvironment(request.getRepository())) {
                author = trailer.getRepoHandle().readCommit(request.getCommitId()).getAuthor();
            }
            return dialogs -> {
                final AuthorPage page = new AuthorPage(author, dialogs);
                // Nothing is rewritten when the dialog is closed without finishing, because author
                // is set only in onFinish.
                if (page.open() && page.author != null) {
                    // The rewrite runs as a second task, so the dialog is not blocked while git
                    // works.
                    taskRunner.submit((environment2, mode2, cancelToken2, handler2) -> {
                        try (TrailerContext trailer = environment2.createClientEnvironment(request.getRepository())) {
                            MessageEditTask.rewrite(trailer, request.getCommitId(), null, page.author);
                        } catch (GitException e) {
                            // A git failure comes back as a callback that reports it; null means
                            // there is nothing to show.
                            return failed -> ErrorReporter.report(e, true, failed);
                        }
                        return null;
                    });
                }
            };
        });
    }

    /** Asks for the author's name and e-mail. */
    private static final class AuthorPage extends WizardPage {

        @NotNull
        private final AuthorInfo old;
        private TextField name;
        private TextField email;
        @Nullable
        private AuthorInfo author;

        AuthorPage(@NotNull AuthorInfo old, @NotNull DialogResultHandler handler) {
            super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "sgEditAuthor", "Edit the author of the commit",
                  "The commit and the later ones are written anew; the author's date stays.", handler);
            this.old = old;
            setTitle("Edit Author");
            setNextLabel("OK");
        }

        @NotNull
        @Override
        protected Control createControl(@NotNull Composite parent) {
            final Composite panel = new Composite(parent, SWT.NONE);
            panel.setLayout(new GridLayout(2, false));
            name = addField(panel, "Name:", old.getName());
            email = addField(panel, "E-mail:", old.getEmail());
            getEditorRegistry().registerCheckingEditor(name, editor -> {
                // The field is refused while its value is null.
                if (name.getValue() == null) {
                    throw new InvalidTokenException("Enter the author's name.");
                }
            });
            getEditorRegistry().registerCheckingEditor(email, editor -> {
                if (email.getValue() == null) {
                    throw new InvalidTokenException("Enter the author's e-mail.");
                }
            });
            return panel;
        }

        @Override
        protected void onFinish() {
            // The old date is kept, as the page's description promises; both fields were checked
            // for null before finishing.
            author = new AuthorInfo(name.getValue(), email.getValue(), old.getDate());
            super.onFinish();
        }

        @NotNull
        private static TextField addField(@NotNull Composite panel, @NotNull String label, @NotNull String value) {
            new Label(panel, SWT.NONE).setText(label);
            final TextField field = new TextField(null, panel);
            field.getWidget().setText(value);
            field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            return field;
        }
    }
}
