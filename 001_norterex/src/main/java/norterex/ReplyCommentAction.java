package norterex;

import org.jetbrains.annotations.NotNull;

/** Replies to a review comment: the reply is on the same line. */
final class ReplyCommentAction extends ChangeAction {

    @NotNull
    private final Runnable reply;

    ReplyCommentAction(@NotNull PullRequestManager owner, @NotNull String name, @NotNull RepoSource source, @NotNull StoredLineComment comment) {
        super(name);
        // Nothing happens until perform; the dialog opens only when the action runs.
        reply = () -> {
            final StoredComment parent = comment.getComment();
            final ReviewRef repository = source.getRepository();
            CommentDialog.createAddDialog(CommitDialogs.getDialogParent(), owner.options.getDialogHandler())
                .setListener(text -> ReviewStorage.run(owner.context, repository, "Reply Comment", trailer -> ReviewStorage.store(
                    trailer, StoredComment.create(trailer.getRepoHandle(), comment.getCommitId(), parent.getFile(), parent.getLine(), parent.getId(), text))));
        };
    }

    ReplyCommentAction(@NotNull PullRequestProvider provider, @NotNull String name, @NotNull Node node, @NotNull RepoSource source) {
        super(name);
        // Provider-hosted reviews use the provider's own reply dialog.
        reply = () -> provider.showReplyDialog(node, source);
    }

    @Override
    protected void perform() {
        reply.run();
    }
}
