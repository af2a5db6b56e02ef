package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment on a pull request of the distributed reviews in the tree of review items. */
public final class PullRequestCommentItem implements ReviewTreeNode {

    @NotNull
    private final PullRequestComment comment;
    private final boolean closed;
    @NotNull
    private ReviewContext context;

    /**
     * Whether the pull request is closed is taken as given, not derived from the comment.
     */
    public PullRequestCommentItem(@NotNull PullRequestComment comment, boolean closed, @NotNull ReviewContext context) {
        this.comment = comment;
        this.closed = closed;
        this.context = context;
    }

    /** "name at date" of the comment's author. */
    public static void renderHeader(@NotNull PullRequestComment comment, @NotNull RichTextBuilder doc, @NotNull Formatting formatting) {
        final AuthorInfo author = comment.getAuthor();
        // Without an author nothing is written, so the header can stay empty.
        if (author != null) {
            doc.appendBold(author.getName());
            // The date follows the given formatting's date-time format, not a fixed pattern.
            doc.append(" at " + formatting.getDateTimeFormat().format(author.getDate()));
        }
    }

    @NotNull
    public PullRequestComment getComment() {
        return comment;
    }

    /** Whether the pull request is closed. */
    public boolean isClosed() {
        return closed;
    }

    public void setContext(@NotNull ReviewContext context) {
        this.context = context;
    }

    @Override
    public String toString() {
        final AuthorInfo author = comment.getAuthor();
        // Without an author the label is only the body, with no "name: " prefix.
        return (author != null ? author.getName() + ": " : "") + comment.getBody();
    }
}
