package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pull requests and review comments of the repositories a review provider handles (the distributed reviews, or a
 * hosting provider's); {@link RepositoryDispatcher} hands each call to the provider that accepted the repository.
 */
public interface DelegateHandler extends LogFilterCallbacks {

    /**
     * Never returns null.
     */
    @NotNull
    List getReviewItems(@NotNull ReviewRef ref, @NotNull Set set, @NotNull Filter filter, @NotNull Set roots);

    void attachReviewItems(@NotNull ReviewRef ref, @NotNull List items, @NotNull TabItemSink sink);

    /**
     * May return null; callers must check.
     */
    @Nullable
    DetailProvider getRequestProvider(@NotNull ReviewRef ref, @NotNull ReviewTreeNode node, @NotNull Set set, @NotNull Set otherSet);

    void clearReviewItems(@NotNull ReviewTabs tabs);

    String getName(@NotNull ReviewRef ref);

    boolean isRightSide(@NotNull ReviewRef ref, @NotNull CommentSide side);

    @NotNull
    List getAllComments(@NotNull ReviewRef ref);

    @NotNull
    List getRefComments(@NotNull ReviewRef ref, @NotNull ObjectId id);

    void renderComments(@NotNull ReviewRef ref, @NotNull ObjectId id, @NotNull RichTextBuilder doc);

    /**
     * May return null.
     */
    @Nullable
    String getEditableText(@NotNull ReviewRef ref, @NotNull CommentRef comment);

    boolean isReviewRef(@NotNull ReviewRef ref, @NotNull ObjectId id);

    boolean tryOpenReview(@NotNull ReviewRef ref, @NotNull ObjectId id);

    boolean editComment(@NotNull ReviewRef ref, @NotNull CommentRef comment);

    boolean isDeletable(@NotNull ReviewRef ref, @NotNull CommentRef comment);

    boolean deleteItem(@NotNull ReviewRef ref, @NotNull CommentRef comment);

    @NotNull
    List createAddCommentAction(@NotNull ReviewRef ref, @NotNull CommitEntry commit);

    boolean deleteComments(@NotNull ReviewRef ref, @NotNull List comments);

    void addChangeListener(@NotNull ReviewListener listener);

    void addCommitListener(@NotNull ReviewListener listener);

    @NotNull
    List getPreviewActions(@NotNull PreviewInput preview, @NotNull CommentSide side);

    boolean paintComment(@NotNull ReviewRef ref, int x, int y, int width, CommentView comment, GC gc, PaintContext colors);

    boolean openComment(@NotNull RepoSource source, @NotNull CommentView comment);

    boolean toggleComment(@NotNull RepoSource source, @NotNull CommentView comment, @NotNull MenuBuilder menu);

    boolean addPreviewCreateAction(@NotNull RepoSource source, @NotNull Object item, int x, int y, @NotNull MenuBuilder menu, boolean flag);

    boolean isAvailable(@NotNull ReviewRef ref);

    /**
     * to may be null.
     */
    boolean isDiffAvailable(@NotNull ReviewRef ref, @NotNull RefName from, @Nullable RefName to);

    /**
     * to may be null here too.
     */
    boolean applyDiffChange(@NotNull RepoSource source, @NotNull RefName from, @Nullable RefName to);

    void paintLines(@NotNull RepoSource source, @NotNull List lines, @NotNull LineView view, @NotNull LinePaintContext gc);

    /**
     * May return null.
     */
    @Nullable
    List getInlineActions(@NotNull RepoSource source, @NotNull CommitEntry commit);

    /**
     * May return null.
     */
    @Nullable
    String getCommitUrl(@NotNull ReviewRef ref, @NotNull CommitEntry commit, @NotNull Set refs);

    /**
     * Failures while handling the URL are thrown as GitException.
     */
    boolean handleUrl(@NotNull ReviewRef ref, @NotNull String url) throws GitException;
}
