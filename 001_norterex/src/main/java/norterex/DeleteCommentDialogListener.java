package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Removes the comment once the dialog confirmed it. */
final class DeleteCommentDialogListener implements Consumer<String> {

    @NotNull
    private final PullRequestManager owner;
    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final StoredComment comment;

    DeleteCommentDialogListener(@NotNull PullRequestManager owner, @NotNull CommentDialog dialog, @NotNull ReviewRef repository,
                                @NotNull DialogResultHandler handler, @NotNull StoredComment comment) {
        this.owner = owner;
        this.repository = repository;
        this.comment = comment;
    }

    @Override
    public void accept(@NotNull String ignored) {
        // Deletes by the comment's id inside a run named "Delete Comment".
        ReviewStorage.run(owner.context, repository, "Delete Comment", trailer -> ReviewStorage.delete(trailer, List.of(comment.getId())));
    }
}
