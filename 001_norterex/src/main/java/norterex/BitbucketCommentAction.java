package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Comments on the Bitbucket pull request whose head the commit is. */
final class BitbucketCommentAction {

    @NotNull
    private final ObjectId commit;
    @NotNull
    private final String text;

    BitbucketCommentAction(@NotNull ObjectId commit, @Nullable ObjectId parent, @NotNull String text, @NotNull BitbucketProvider provider,
                           @NotNull AppContext context) {
        this.commit = commit;
        this.text = text;
    }

    /** Posts the comment in the background (the window's command queue); the window then shows the repository anew. No other operation is left. */
    @Nullable
    CommentActionBase submit(@NotNull SettingsStore window, @NotNull RepoSource source, @NotNull BitbucketSite site) {
        // The comment goes on the commit itself. The task runs later, so this returns before it is
        // posted.
        StashTaskBase.submit(window, source, (trailer, console, output, mode, cancel) -> site.addComment(commit, text));
        return null;
    }
}
