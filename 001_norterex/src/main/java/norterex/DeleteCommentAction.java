package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes a review comment. */
final class DeleteCommentAction extends ChangeAction {

    @NotNull
    private final Runnable delete;

    DeleteCommentAction(@NotNull PullRequestManager owner, @NotNull String name, @NotNull StoredLineComment comment, @NotNull RepoSource source) {
        super(name);
        // The repository is looked up when the action runs, not when it is built.
        delete = () -> owner.deleteItem(source.getRepository(), comment);
    }

    DeleteCommentAction(@NotNull PullRequestProvider provider, @NotNull String name, @NotNull HostedCommentView comment, @NotNull RepoSource source) {
        super(name);
        // The single comment is wrapped in a list for deleteComments.
        delete = () -> provider.deleteComments(source.getRepository(), List.of(comment));
    }

    @Override
    protected void perform() {
        delete.run();
    }
}
