package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's line comment with its replies, as the views show it. */
public class CommentNode implements HostedCommentView {

    @NotNull
    private final ThreadedRefEntry comment;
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

    public void addChild(@NotNull CommentNode child) {
        children.add(child);
        child.parent = this;
    }

    @NotNull
    public List<CommentNode> getChildren() {
        return children;
    }

    /** The comment, if it is one of the provider's comments (a {@link Node}). */
    @Override
    @NotNull
    public Node getComment() {
        return (Node) comment;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    @Nullable
    public CommentNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return comment.toString();
    }
}
