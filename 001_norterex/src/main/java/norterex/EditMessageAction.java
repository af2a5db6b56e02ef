/*
 * Action that edits a commit message. It applies to a chosen commit, or to the head commit when
 * nothing is selected, and runs the edit inside SessionRunner.guard. The head commit goes through
 * the commit dialog via CommitLauncher; any other commit goes to an EditMessageTask, which queues
 * the rewrite with the context title as its message argument.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditMessageAction extends EditActionBase {

    private final MessageEditor editor;
    private final SettingsStore context;
    private final CommitDialogContext repository;

    public EditMessageAction(@NotNull ChangeItem item, @NotNull SettingsStore context, @NotNull CommitDialogContext repository, @NotNull TaskRunner taskRunner) {
        super("Edit Message", item, context);
        this.context = context;
        this.repository = repository;
        editor = new EditMessageTask(this, taskRunner, repository.getCommitStore().getIndex(), context, repository);
        addHandler(editor.createHandler(this));
    }

    @Override
    protected boolean canApply(@NotNull EditTarget target) {
        // && binds tighter than ||: a target commit always qualifies; otherwise the selection must
        // be empty and a head commit must exist.
        return target.getCommit() != null || target.getSelection().isEmpty() && target.getHeadCommit() != null;
    }

    @Override
    protected void applyChange(@NotNull EditTarget target) {
        EditRequest request = findTarget(target);
        // Neither a commit nor a head commit was found, so nothing is done.
        if (request == null) {
            return;
        }
        // guard receives the repository, task queue, commit id and action name, and edit runs as
        // its callback.
        SessionRunner.guard(request.getRepository(), context.getTaskQueue(), request.getCommitId(), getName(), () -> edit(request));
    }

    /** Edits the message once the user agreed to modify pushed commits. */
    private void edit(@NotNull EditRequest request) {
        // The head commit reopens the commit dialog; any other commit is submitted through the
        // editor.
        if (request.isHead()) {
            CommitLauncher launcher = new CommitLauncher(request.getRepository(), context.getWindow(), repository);
            CommitEditHelper.start(request.getRepository(), context, launcher, repository);
        } else {
            editor.submitEdit(request, context.getTitle());
        }
    }

    @Override
    @Nullable
    protected Boolean getPreviewResult(@NotNull EditTarget target) {
        return MessageEditor.evaluate(target);
    }

    protected int findRowIndex(@NotNull ChangeItem o) {
        // Returns 1 when a commit or head commit is found and -1 otherwise, rather than a real
        // position.
        return findTarget(o.getEditTarget()) != null ? 1 : -1;
    }

    @Nullable
    private EditRequest findTarget(EditTarget t) {
        // A commit on the target takes priority over the head commit.
        EditRequest request = t.getCommit();
        if (request == null) {
            request = t.getHeadCommit();
        }
        return request;
    }

    @Override
    protected int getRowIndex(@NotNull Object o) {
        return findRowIndex((ChangeItem) o);
    }
}
