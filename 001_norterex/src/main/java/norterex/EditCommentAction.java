package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits a review comment. */
final class EditCommentAction extends ChangeAction {

    @NotNull
    private final Runnable edit;

    EditCommentAction(@NotNull PullRequestManager owner, @NotNull String name, @NotNull RepoSource source, @NotNull StoredLineComment comment) {
        super(name);
        // The repository is looked up when the action runs, not when it is made.
        edit = () -> owner.editComment(source.getRepository(), comment);
    }

    EditCommentAction(@NotNull PullRequestProvider provider, @NotNull String name, @NotNull HostedCommentView comment, @NotNull RepoSource source) {
        super(name);
        edit = () -> provider.editComment(source.getRepository(), comment);
    }

    @Override
    protected void perform() {
        edit.run();
    }
}
