package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's line comment with its replies. */
public class CommentNode {

    @NotNull
    private final Object comment;
    @NotNull
    private final String title;
    @NotNull
    private final ReviewContext context;
    private final List<CommentNode> children = new ArrayList<>();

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
        children.add(child);
    }
}
