package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's changes of comments and pull requests on its server, each run as a command of the repository. */
public interface ModelSource {

    /** Removes the comment (where the service can't delete one, e.g. resolves it). */
    @NotNull
    Action createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TaskRequest rules,
                            @NotNull DialogResultHandler handler);

    /**
     * May return null, unlike deleting and rejecting, which always give an action.
     */
    @Nullable
    Action editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TaskRequest rules,
                       @NotNull DialogResultHandler handler);

    @Nullable
    Action replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                          @NotNull TaskRequest rules, @NotNull DialogResultHandler handler);

    /** Closes the pull request, with a comment if the text is not null. */
    @NotNull
    Action rejectPullRequest(@NotNull Commentable request, @Nullable String text, @NotNull RepoSource source, @NotNull TaskRequest rules,
                             @NotNull AppContext context, @NotNull DialogResultHandler handler);

    /** Comments on the lines of the thread's file in the commit; null where the provider comments on lines otherwise. */
    @Nullable
    default Action newAddCommentOperation(@NotNull ObjectId commit, @NotNull ThreadRef thread, int line, @NotNull String text, @NotNull RepoSource source,
                                          @NotNull RepositoryId repository, @NotNull AppContext context, @NotNull TaskRequest rules,
                                          @NotNull DialogResultHandler handler) {
        // The default gives null, so a provider that comments on lines in another way need not
        // override this.
        return null;
    }
}
