package norterex;

import org.jetbrains.annotations.Nullable;

/** A note that may answer another: the first note of a discussion has no parent. */
public interface CommentParent {

    /**
     * Null for the first note of a discussion.
     */
    @Nullable
    CommentParent getParent();
}
