package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's review provider: beside the comments, its pull requests as nodes of the branches view. */
public interface CommentProvider extends DelegateHandler {

    /**
     * The repository's pull requests as nodes of the branches view, as far as the visible options
     * and the filter let them show.
     */
    @NotNull
    List getPullRequestNodes(@NotNull ReviewRef ref, @NotNull Set visibleOpts, @NotNull Filter filter, @NotNull Set keyedNodes);

    void updateNodes(@NotNull BranchBrowserModel provided);

    @Nullable
    NodeLocation getLocation(@NotNull ReviewRef ref, @NotNull BrowserNode subject);

    @Nullable
    BrowserItem getBrowserItem(@NotNull ReviewRef ref, @NotNull KeyedNode node);

    void collectNodes(@NotNull ReviewRef ref, @NotNull List objects, @NotNull NodeCollector cloud);

    @Nullable
    VisibleNode findCloudNode(@NotNull ReviewRef ref, @NotNull NodeItem self, @NotNull Set cloudable, @NotNull Set visibleNodes);

    /**
     * Listeners are told of review changes. Each one added should be removed again with
     * removeListener.
     */
    void addListener(@NotNull ReviewListener listener);

    void removeListener(@NotNull ReviewListener listener);

    /**
     * Checked for a comment before replyToComment is offered for it.
     */
    boolean canReplyTo(@NotNull ReviewRef ref, @NotNull CommentRef commentRef);

    boolean replyToComment(@NotNull ReviewRef ref, @NotNull CommentRef commentRef);

    void addNodeActions(@NotNull RepoSource context, @NotNull List nodes, @NotNull MenuBuilder menu, @NotNull MenuContext menuContext);
}
