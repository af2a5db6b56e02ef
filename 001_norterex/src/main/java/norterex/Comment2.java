package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A note of a merge request's discussion; a note on a line is a {@link CommentThread2}. */
public class Comment2 implements Node, ReviewComment {

    @NotNull
    private final GitLabRepo request;
    @NotNull
    private final String threadId;
    private final long commentId;
    @NotNull
    private final String text;
    @NotNull
    private final AuthorInfo author;

    /** @param threadId the discussion's path in the project's API: {@code merge_requests/<iid>/discussions/<id>} */
    Comment2(@NotNull GitLabRepo request, @NotNull String threadId, long commentId, @NotNull String text, @NotNull AuthorInfo author) {
        this.request = request;
        this.threadId = threadId;
        this.commentId = commentId;
        this.text = text;
        this.author = author;
    }

    @NotNull
    public GitLabRepo getRequest() {
        return request;
    }

    @NotNull
    public String getThreadId() {
        return threadId;
    }

    public long getCommentId() {
        return commentId;
    }

    /**
     * getId and getCommentId give the same note id.
     */
    @Override
    public long getId() {
        return commentId;
    }

    @Override
    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public boolean isPending() {
        // This class never holds a pending note.
        return false;
    }

    @Override
    @NotNull
    public AuthorInfo getAuthor() {
        return author;
    }

    @Override
    @NotNull
    public Date getDate() {
        // The note's date is its author's date; getCreatedAt returns the same.
        return author.getDate();
    }

    @NotNull
    public Date getCreatedAt() {
        return author.getDate();
    }

    @Override
    @NotNull
    public RepositoryId getRepositoryId() {
        return request.getRepository();
    }

    @NotNull
    public RepositoryId getAccountKey() {
        // getRepositoryId and getAccountKey both return the request's repository.
        return request.getRepository();
    }

    /** The commit the note is shown at: the merge request's head. */
    @NotNull
    public ObjectId getCommitId() {
        return request.getKey();
    }

    @Override
    public void render(@NotNull RichTextBuilder doc) {
        doc.append(text);
    }

    @Override
    public String toString() {
        return author.getName() + ": " + text;
    }
}
