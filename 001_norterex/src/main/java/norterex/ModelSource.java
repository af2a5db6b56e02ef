package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's changes of comments and pull requests on its server. */
public interface ModelSource {

    @NotNull
    DeleteCommentsTask.Step createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TaskRequest rules,
                                             @NotNull DialogResultHandler handler);

    @Nullable
    CommentActionBase editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TaskRequest rules,
                     @NotNull DialogResultHandler handler);

    @Nullable
    CommentActionBase replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                        @NotNull TaskRequest rules, @NotNull DialogResultHandler handler);

    void rejectPullRequest(@NotNull Commentable request, @NotNull RepoSource source, @NotNull TaskRequest rules, @NotNull DialogResultHandler handler);
}
