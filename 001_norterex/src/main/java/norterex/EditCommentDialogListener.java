package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Stores the comment with the text changed in the dialog, and who changed it. */
final class EditCommentDialogListener implements Consumer<String> {

    @NotNull
    private final PullRequestManager owner;
    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final StoredComment comment;

    EditCommentDialogListener(@NotNull PullRequestManager owner, @NotNull CommentDialog dialog, @NotNull ReviewRef repository,
                              @NotNull DialogResultHandler handler, @NotNull StoredComment comment) {
        this.owner = owner;
        this.repository = repository;
        this.comment = comment;
    }

    @Override
    public void accept(@NotNull String text) {
        // The original comment's fields are kept, with the new text, and the current git user is
        // recorded as editor.
        ReviewStorage.run(owner.context, repository, "Edit Comment", trailer -> ReviewStorage.store(trailer, comment.getSource().withText(text)
            .with(ReviewObject.EDITOR, ReviewObject.formatPerson(StoredComment.requireUser(trailer.getRepoHandle())))));
    }
}
