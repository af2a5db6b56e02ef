package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's line comment with its replies, as the views show it. */
public class CommentNode implements HostedCommentView {

    @NotNull
    private final Object comment;
    @NotNull
    private final String title;
    @NotNull
    private final ReviewContext context;
    private final List<CommentNode> children = new ArrayList<>();
    @Nullable
    private CommentNode parent;

    public CommentNode(@NotNull ThreadedRefEntry comment, @NotNull String title, @NotNull ReviewContext context) {
        this.comment = comment;
        this.title = title;
        this.context = context;
    }

    /** A comment on a line of a commit's file. */
    public CommentNode(@NotNull CommitComment comment, @NotNull String title, @NotNull ReviewContext context) {
        this.comment = comment;
        this.title = title;
        this.context = context;
    }

    /** The comment's line of the file. */
    public int getLine() {
        return comment instanceof CommitComment commitComment ? commitComment.getThread().getLine() : 0;
    }

    @Override
    public String toString() {
        return comment instanceof CommitComment commitComment ? commitComment.getThread().getKey() + ":" + getLine() + " " + comment : comment.toString();
    }

    public void addChild(@NotNull CommentNode child) {
        // Sets the child's parent as well. A child added to two nodes is listed in both, with the
        // last one as its parent.
        children.add(child);
        child.parent = this;
    }

    @NotNull
    public List<CommentNode> getChildren() {
        // Returns the live list. Adding to it directly leaves the child's parent unset.
        return children;
    }

    /** The comment, if it is one of the provider's comments (a {@link Node}). */
    @Override
    @NotNull
    public Node getComment() {
        // Only when isEditable is true; otherwise the cast throws.
        return (Node) comment;
    }

    @Override
    public boolean isEditable() {
        return comment instanceof Node;
    }

    @Override
    @Nullable
    public CommentNode getParent() {
        return parent;
    }
}
