package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the target branch and the description of a pull request of the distributed reviews from a branch, and stores it. */
final class DiffOpener extends DialogHandle {

    @NotNull
    private final RefName branch;
    @NotNull
    private String target;
    @NotNull
    private String description = "";
    @Nullable
    private Text targetField;
    @Nullable
    private Text descriptionField;

    private DiffOpener(@NotNull RefName branch, @NotNull String target, @NotNull DialogResultHandler handler) {
        super(0, "sgReviewCreatePullRequest", handler);
        setTitle("Create Pull Request");
        this.branch = branch;
        this.target = target;
    }

    /** Asks for a pull request from the branch; its target is the checked out branch unless that is the branch itself. */
    static void open(@NotNull ReviewRef repository, @NotNull RefName branch, @NotNull SettingsStore options, @NotNull AppContext context) {
        // Null means the dialog was cancelled, and nothing is stored.
        final DiffOpener dialog = ask(repository, branch, options.getDialogHandler(), context);
        if (dialog == null) {
            return;
        }
        // The stored fields use the dialog's answers as they were on confirm.
        ReviewStorage.run(context, repository, "Create Pull Request", trailer -> {
            final CommitMessageEditor handle = trailer.getRepoHandle();
            final ObjectId head = handle.getRefId(branch);
            // The branch may be gone by the time the dialog is answered.
            if (head == null) {
                throw new GitException("The branch " + branch.getShortName() + " does not exist.");
            }
            // LinkedHashMap keeps the fields in insertion order.
            final Map<String, String> fields = new LinkedHashMap<>();
            fields.put(ReviewObject.KIND, PullRequestObjects.KIND);
            fields.put(ReviewObject.AUTHOR, ReviewObject.formatPerson(StoredComment.requireUser(handle)));
            fields.put(ReviewObject.SOURCE, branch.getName());
            // The target is typed as a short name and trimmed by getTarget before it becomes a
            // full branch ref.
            fields.put(ReviewObject.TARGET, RefName.ofBranch(dialog.getTarget()).getName());
            // Records the branch tip as it is when the request is created.
            fields.put(ReviewObject.COMMIT, head.getName());
            // The description is stored as typed, untrimmed.
            ReviewStorage.store(trailer, new ReviewObject(ReviewObjectId.create(), fields, dialog.description));
        });
    }

    /** The answered dialog for a pull request from the branch; null if cancelled. */
    @Nullable
    static DiffOpener ask(@NotNull ReviewRef repository, @NotNull RefName branch, @NotNull DialogResultHandler handler, @NotNull AppContext context) {
        // Used when there is no current branch or the current branch is the source itself.
        String target = "main";
        // The git context is closed before the dialog opens.
        try (TrailerContext trailer = new TrailerContext(context.getGitExecutable(), repository.getPath())) {
            final RefName current = trailer.getRepoHandle().getCurrentBranch();
            target = current != null && !current.equals(branch) ? current.getShortName() : target;
        }
        final DiffOpener dialog = new DiffOpener(branch, target, handler);
        // Only result 0 (Create) counts; a blank target is treated like a cancel.
        return dialog.open() != 0 || dialog.target.isBlank() ? null : dialog;
    }

    @NotNull
    String getTarget() {
        // Trimmed so surrounding spaces never reach the ref name.
        return target.trim();
    }

    @NotNull
    String getDescription() {
        return description;
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        form.setLayout(new GridLayout(2, false));
        new Label(form, SWT.NONE).setText("From branch:");
        new Label(form, SWT.NONE).setText(branch.getShortName());
        new Label(form, SWT.NONE).setText("Into branch:");
        targetField = new Text(form, SWT.BORDER);
        targetField.setText(target);
        targetField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(form, SWT.NONE).setText("Description:");
        descriptionField = new Text(form, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The hints give the multi-line field its starting size.
        data.widthHint = 400;
        data.heightHint = 100;
        descriptionField.setLayoutData(data);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        // Create returns 0, the result that ask checks for.
        setDefaultButton(buttons.addButton(new ResultAction(this, "Create", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        // The text is read only while the widgets still exist; otherwise the initial values stay.
        if (targetField != null && !targetField.isDisposed()) {
            target = targetField.getText();
            description = Check.notNull(descriptionField).getText();
        }
    }
}
