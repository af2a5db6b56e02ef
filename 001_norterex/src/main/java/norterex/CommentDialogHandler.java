package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sends the text of a hosting provider's comment dialog; the text is kept for the next dialog of the comment until it is sent. */
final class CommentDialogHandler implements Consumer<String> {

    @NotNull
    private final PullRequestProvider provider;
    @Nullable
    private final Node node;
    @Nullable
    private final RepositoryId repository;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final CommentSubmitter submitter;
    @NotNull
    private final String title;

    CommentDialogHandler(@NotNull PullRequestProvider provider, @Nullable Node node, @Nullable RepositoryId repository, @NotNull RepoSource source,
                         @NotNull CommentSubmitter submitter, @NotNull String title, @Nullable String text) {
        this.provider = provider;
        this.node = node;
        this.repository = repository;
        this.source = source;
        this.submitter = submitter;
        this.title = title;
    }

    @Override
    public void accept(@NotNull String text) {
        // The text is cached under the node's id, or under null without a node, so a dialog opened
        // while sending can show it again.
        provider.editCache = new ConfigCacheEntry(node != null ? node.getId() : null, text);
        final Action operation = submitter.submit(repository, text, source, provider.settings);
        // A null action means nothing is sent, though the cache is still cleared.
        if (operation != null) {
            provider.runAction(source, repository, operation, title);
        }
        // Cleared only after runAction returns, so an exception from submit or runAction leaves
        // the text cached.
        provider.editCache = null;
    }
}
