package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks before a commit: whether the repository can take one, and whether the commit to amend may be amended. */
public final class CommitMessageHelper {

    @Nullable
    private String error;
    private boolean pushed;

    /** Why the repository can't take a commit, or null if it can. */
    @Nullable
    public static String extract(@NotNull CommentCharProvider repository) {
        // A repository without a tree root cannot take a commit.
        return repository.getTreeRoot() == null ? "The repository has no working tree to commit from." : null;
    }

    /** Reads the commit to amend (HEAD) and whether a remote branch holds it already. */
    public void load(@NotNull TrailerContext context, @NotNull Workspace workspace, @NotNull CancelToken cancelToken) {
        // Without HEAD, error is set and pushed stays false.
        final ObjectId head = context.getRepoHandle().getHeadId();
        if (head == null) {
            error = "There is no commit to amend yet.";
            return;
        }
        // Only TRUE counts as pushed. A null or false result lets the amend run without asking.
        pushed = Boolean.TRUE.equals(PushedCommits.check(context, cancelToken));
    }

    @Nullable
    public String getError() {
        return error;
    }

    /** Runs the amend, after asking if the commit has been pushed already. */
    public void confirm(@NotNull String title, @NotNull DialogResultHandler handler, @NotNull Runnable amend) {
        // The amend runs at once when the commit is not known to be pushed.
        if (!pushed) {
            amend.run();
            return;
        }
        // The amend runs only if the user confirms. Cancelling does nothing.
        new ConfirmationDialog(DialogIcon.WARNING, "sgCommitAmendPushed", title, "Do you want to amend a commit that has been pushed already?",
                               "Amending replaces the commit. The remote branch will then differ, and others may have taken the commit already.",
                               "Amend", Strings.getCancel(), false, handler).open(new DialogAction() {
            @Override
            protected void onConfirm() {
                amend.run();
            }
        });
    }
}
