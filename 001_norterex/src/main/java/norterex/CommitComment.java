package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's comment on a line of a file of a commit. */
public interface CommitComment {

    @NotNull
    CommentThread getThread();

    @NotNull
    RepositoryId getRepositoryId();

    /**
     * The commit the comment was made on. When isPositioned is false, the thread's line refers to
     * this commit's diff.
     */
    @NotNull
    ObjectId getCommit();

    /** Whether the comment knows its line of the file; else its thread's line is a position in the commit's diff. */
    boolean isPositioned();
}
