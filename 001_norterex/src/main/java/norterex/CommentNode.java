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

    public void addChild(@NotNull CommentNode child) {
        children.add(child);
    }
}
