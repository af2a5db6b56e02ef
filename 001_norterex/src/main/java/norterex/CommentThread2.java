package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A note of a merge request's discussion on a line of a file in a commit; replies have the discussion's first note as parent. */
public final class CommentThread2 extends Comment2 implements CommitComment, CommentParent {

    /** Where the discussion is: the file and the line. */
    record Position(@NotNull UrlBuilder getKey, int getLine) implements CommentThread {
    }

    @NotNull
    private final Position position;
    @NotNull
    private final ObjectId commitId;
    /**
     * Null for the first note of a discussion; every other note has a parent.
     */
    @Nullable
    private final CommentThread2 parent;
    /**
     * Kept on every note, but shown only on a discussion's first note (see toString).
     */
    private final boolean resolved;

    CommentThread2(@NotNull GitLabRepo request, @NotNull String threadId, long commentId, @NotNull String text, @NotNull AuthorInfo author,
                   @NotNull Position position, @NotNull ObjectId commitId, @Nullable CommentThread2 parent, boolean resolved) {
        super(request, threadId, commentId, text, author);
        this.position = position;
        this.commitId = commitId;
        this.parent = parent;
        this.resolved = resolved;
    }

    public boolean isResolved() {
        return resolved;
    }

    @Override
    @Nullable
    public CommentThread2 getParent() {
        return parent;
    }

    @Override
    @NotNull
    public CommentThread getThread() {
        return position;
    }

    /** The commit the discussion was started on. */
    @Override
    @NotNull
    public ObjectId getCommit() {
        return commitId;
    }

    /**
     * Returns the same id as getCommit.
     */
    @Override
    @NotNull
    public ObjectId getCommitId() {
        return commitId;
    }

    @Override
    public boolean isPositioned() {
        // A discussion note always knows its file line, so its thread's line is never a diff
        // position.
        return true;
    }

    @Override
    public String toString() {
        // Only the first note shows the resolved mark. Replies carry the flag without showing it.
        return super.toString() + (resolved && parent == null ? " (resolved)" : "");
    }
}
