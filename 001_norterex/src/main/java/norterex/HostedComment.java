package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's comment as the views show it; replies have the comment they answer. */
public interface HostedComment extends CommentRef {

    @NotNull
    Node getComment();

    boolean isEditable();

    /**
     * Null for a comment that answers no other one.
     */
    @Nullable
    HostedComment getParent();
}
