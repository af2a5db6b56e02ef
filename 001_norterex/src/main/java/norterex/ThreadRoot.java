package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of a thread on the pull request as a whole. */
public final class ThreadRoot extends Item3 {

    /**
     * Has no location; it passes Item3 only what its constructor takes.
     */
    ThreadRoot(@NotNull Comment request, long threadId, long commentId, @NotNull String text, @NotNull AuthorInfo author, @NotNull String authorId,
               @Nullable Item3 parent) {
        super(request, threadId, commentId, text, author, authorId, parent);
    }
}
