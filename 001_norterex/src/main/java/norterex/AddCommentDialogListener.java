package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stores the comment written in the dialog: on the commit, or on the line of the file. */
final class AddCommentDialogListener implements Consumer<String> {

    @NotNull
    private final PullRequestManager owner;
    @NotNull
    private final ObjectId commit;
    @Nullable
    private final Integer line;
    @Nullable
    private final UrlBuilder file;
    @NotNull
    private final ReviewRef repository;

    AddCommentDialogListener(@NotNull PullRequestManager owner, @NotNull CommentDialog dialog, @NotNull ObjectId commit, @Nullable Integer line,
                             @Nullable UrlBuilder file, @NotNull ReviewRef repository, @NotNull DialogResultHandler handler) {
        this.owner = owner;
        this.commit = commit;
        this.line = line;
        this.file = file;
        this.repository = repository;
    }

    @Override
    public void accept(@NotNull String text) {
        // Stored on the commit, and on the file line when file and line are given; either may be
        // null.
        ReviewStorage.run(owner.context, repository, "Add Comment",
                          trailer -> ReviewStorage.store(trailer, StoredComment.create(trailer.getRepoHandle(), commit, file, line, null, text)));
    }
}
