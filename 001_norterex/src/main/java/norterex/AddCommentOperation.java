/*
 * Posts a new pull request comment: the constructor captures the provider, the pull request and
 * the text, and execute gives ReviewOptions an update that applies them.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class AddCommentOperation extends CommentActionBase {
    final GitHubService provider;
    final GitHubPullRequest item;

    final String commentText;

    AddCommentOperation(GitHubService provider, AppContext appContext, CommentSupport cache, GitHubPullRequest item, String commentText) {
        super(appContext, cache);
        this.provider = provider;
        this.item = item;
        this.commentText = commentText;
    }

    @Override
    protected void execute(@NotNull ReviewRef reviewRef, @NotNull CommentUpdater updater, @NotNull ReviewOptions reviewOptions, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancelToken, @NotNull DialogResultHandler monitor) throws IOException {
        var pr = item;
        var text = commentText;

        // Of the many parameters only reviewOptions and updater are used; the lambda calls update
        // on whatever target applyUpdate supplies, passing the wrapped pull request and the
        // captured text.
        reviewOptions.applyUpdate(target -> target.update(pr.getPullRequest(), text), updater);
    }
}
