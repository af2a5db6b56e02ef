package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of a thread on a line of a file of the pull request. */
public final class ThreadReply extends Item3 implements CommitComment {

    /** The file and the line of a thread. */
    record Location(@NotNull UrlBuilder getFilePath, int getLine) implements CommentThread {

        @Override
        @NotNull
        public UrlBuilder getKey() {
            // The key is the file alone, so threads on different lines of one file share a key.
            return getFilePath;
        }
    }

    @NotNull
    private final Location location;

    ThreadReply(@NotNull Comment request, long threadId, long commentId, @NotNull String text, @NotNull AuthorInfo author, @NotNull String authorId,
                @Nullable Item3 parent, @NotNull Location location) {
        super(request, threadId, commentId, text, author, authorId, parent);
        this.location = location;
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    @Override
    @NotNull
    public CommentThread getThread() {
        return location;
    }

    @Override
    public boolean isPositioned() {
        // Always true: this kind of comment always has a file and a line.
        return true;
    }
}
