package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of an Azure DevOps pull request's thread, shown at the pull request's head commit; replies have their parent. */
public abstract class Item3 implements AzureNode, ReviewComment {

    @NotNull
    private final Comment request;
    private final long threadId;
    private final long commentId;
    @NotNull
    private final String text;
    @NotNull
    private final AuthorInfo author;
    @NotNull
    private final String authorId;
    @Nullable
    private final Item3 parent;

    /**
     * A null parent marks the first comment of its thread.
     */
    Item3(@NotNull Comment request, long threadId, long commentId, @NotNull String text, @NotNull AuthorInfo author, @NotNull String authorId,
          @Nullable Item3 parent) {
        this.request = request;
        this.threadId = threadId;
        this.commentId = commentId;
        this.text = text;
        this.author = author;
        this.authorId = authorId;
        this.parent = parent;
    }

    @NotNull
    public String getAuthorId() {
        return authorId;
    }

    @NotNull
    public ObjectId getCommit() {
        return request.getCommit();
    }

    /** The comment this one answers; null for the first of its thread. */
    @Nullable
    public Item3 getParent() {
        return parent;
    }

    @NotNull
    public Date getCreatedAt() {
        return author.getDate();
    }

    @Override
    @NotNull
    public UrlBuilder getApiPath() {
        // Relative to the thread's key; thread 7, comment 3 gives "threads/7/comments/3" appended
        // to that key.
        return request.getThread().getKey().combine(UrlBuilder.parse("threads/" + threadId + "/comments/" + commentId));
    }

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
        return author.getDate();
    }

    @Override
    @NotNull
    public RepositoryId getRepositoryId() {
        return request.getRepository();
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
