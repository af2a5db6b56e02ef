package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Comments on the Bitbucket pull request whose head the commit is. */
final class BitbucketCommentAction {

    @NotNull
    private final ObjectId commit;
    @NotNull
    private final String text;
    @NotNull
    private final BitbucketProvider provider;

    BitbucketCommentAction(@NotNull ObjectId commit, @Nullable ObjectId parent, @NotNull String text, @NotNull BitbucketProvider provider,
                           @NotNull TaskRequest rules) {
        this.commit = commit;
        this.text = text;
        this.provider = provider;
    }

    /** Posts the comment in the background (the window's command queue); the window then shows the repository anew. */
    void submit(@NotNull SettingsStore window, @NotNull RepoSource source, @NotNull BitbucketSite site) {
        StashTaskBase.submit(window, source, (trailer, console, output, mode, cancel) -> {
            final RepoModel2 state = provider.getState(source.getRepository());
            final Commentable request = state != null ? RepoModel2.findRequestForCommit(commit, state) : null;
            if (request == null) {
                throw new GitException("No pull request has the commit " + commit.getName());
            }
            site.addComment((BitbucketItem) request, text);
        });
    }
}
