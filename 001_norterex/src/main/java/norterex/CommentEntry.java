package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting provider's comment on a commit, shown with the title of the pull request it belongs to; a comment that the
 * provider knows with its text and author ({@link Node}) can be edited and deleted.
 */
public final class CommentEntry implements ReviewComment, CommentRef, HostedCommentView {

    /**
     * Holds either a RepoEntry or a Node, as the constructor chose. The instanceof checks below
     * tell which one it is.
     */
    @NotNull
    private final Object entry;
    @NotNull
    private final String title;
    @NotNull
    private final ReviewContext context;

    public CommentEntry(@NotNull RepoEntry entry, @NotNull String title, @NotNull ReviewContext context) {
        this.entry = entry;
        this.title = title;
        this.context = context;
    }

    public CommentEntry(@NotNull Node comment, @NotNull String title, @NotNull ReviewContext context) {
        this.entry = comment;
        this.title = title;
        this.context = context;
    }

    @NotNull
    public RepoEntry getEntry() {
        // Only for an entry made from a RepoEntry; otherwise the cast throws.
        return (RepoEntry) entry;
    }

    /** What the pull request the comment is on tells about it. */
    @NotNull
    public PullRequestData getSource() {
        // Only for an entry whose object is a CommitRefEntry; otherwise the cast throws.
        return ((CommitRefEntry) entry).getRequest().getInfo();
    }

    @NotNull
    public RepositoryId getRepositoryId() {
        // For an entry this is the repository of the pull request's target.
        return entry instanceof Node node ? node.getRepositoryId() : getSource().getTarget().getRepository();
    }

    /** The comment's author; an entry knows none. */
    @Override
    @Nullable
    public AuthorInfo getAuthor() {
        return entry instanceof Node node ? node.getAuthor() : null;
    }

    @Override
    public void render(@NotNull RichTextBuilder doc) {
        // A provider's comment shows its own text; an entry shows the pull request's title
        // instead.
        ReviewTextRenderer.render(entry instanceof Node node ? node.getText() : title, doc, context);
    }

    @Override
    @NotNull
    public Node getComment() {
        // Only when isEditable is true; otherwise the cast throws.
        return (Node) entry;
    }

    @Override
    public boolean isEditable() {
        return entry instanceof Node;
    }

    @Override
    @Nullable
    public HostedComment getParent() {
        return null;
    }

    @Override
    public String toString() {
        return entry.toString();
    }
}
