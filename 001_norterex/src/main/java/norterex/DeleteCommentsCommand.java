package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Removes comments of the distributed reviews. */
final class DeleteCommentsCommand extends RepositoryCommand {

    @NotNull
    private final List<StoredCommentRef> comments;

    DeleteCommentsCommand(@NotNull PullRequestManager owner, @NotNull ReviewRef repository, @NotNull DialogResultHandler handler,
                          @NotNull List<StoredCommentRef> comments) {
        super(repository);
        this.comments = comments;
    }

    @Override
    @Nullable
    protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output,
                                    @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
        // All ids are collected first, so the comments are deleted in a single call. An empty list
        // still makes that call.
        final List<ReviewObjectId> ids = new ArrayList<>();
        for (StoredCommentRef comment : comments) {
            ids.add(comment.getComment().getId());
        }
        ReviewStorage.delete(context, ids);
        // Returns no TrailerAction.
        return null;
    }
}
