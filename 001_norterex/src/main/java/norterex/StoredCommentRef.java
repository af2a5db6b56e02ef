package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A comment of the distributed reviews as shown: whether it is the user's own and mentions the user. */
public abstract class StoredCommentRef implements CommentRef {

    @NotNull
    private final StoredComment comment;
    private final boolean isNew;
    private final boolean mentioned;
    private final boolean own;
    /**
     * Package-private so the subclasses can pass it on when rendering.
     */
    @NotNull
    final ReviewContext context;

    /**
     * The reviewers list is taken but not stored here.
     */
    protected StoredCommentRef(@NotNull StoredComment comment, @NotNull List<String> reviewers, boolean isNew, boolean mentioned, boolean own,
                               @NotNull ReviewContext context) {
        this.comment = comment;
        this.isNew = isNew;
        this.mentioned = mentioned;
        this.own = own;
        this.context = context;
    }

    @NotNull
    public StoredComment getComment() {
        return comment;
    }

    @NotNull
    public String getText() {
        return comment.getText();
    }

    /** Whether the comment was written here (by the user) and can be changed. */
    public boolean isEditable() {
        return own;
    }

    public boolean isOwn() {
        return own;
    }

    public boolean isMentioned() {
        return mentioned;
    }

    @Override
    public String toString() {
        // The author's name, a colon and the full text, which is not shortened.
        return comment.getAuthor().getName() + ": " + comment.getText();
    }
}
