package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds a review comment on a commit, or on a line of a file of it. */
final class AddReviewCommentAction extends ChangeAction {

    @NotNull
    private final Runnable add;

    AddReviewCommentAction(@NotNull PullRequestManager owner, @NotNull String name, @NotNull ObjectId commit, @Nullable UrlBuilder file, @Nullable Integer line,
                           @NotNull CommentCharProvider repository) {
        super(name);
        // Nothing is shown or stored until perform runs; the listener stores the text once it is
        // entered.
        add = () -> {
            final CommentDialog dialog = CommentDialog.createAddDialog(CommitDialogs.getDialogParent(), owner.options.getDialogHandler());
            dialog.setListener(new AddCommentDialogListener(owner, dialog, commit, line, file, repository::getPath, owner.options.getDialogHandler()));
        };
    }

    AddReviewCommentAction(@NotNull PullRequestProvider provider, @NotNull String name, @NotNull RepoModel2 model, @NotNull ObjectId commit) {
        super(name);
        // This comment is on the commit, with no file or line.
        add = () -> provider.createComment(model.getSource().getRepository(), commit, model);
    }

    @Override
    protected void perform() {
        add.run();
    }
}
