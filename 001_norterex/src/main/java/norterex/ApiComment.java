package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment as GitHub keeps it: its ids, text, author and the commit it is about. */
public abstract class ApiComment implements Node {

    private final long id;
    @NotNull
    private final String nodeId;
    @NotNull
    private final String text;
    @NotNull
    private final AuthorInfo author;
    @NotNull
    private final RepositoryId repositoryId;
    @NotNull
    private final ObjectId commit;
    @Nullable
    private final String url;

    /**
     * Every argument but the URL must be non-null; the date is not passed because it is the
     * author's.
     */
    protected ApiComment(long id, @NotNull String nodeId, @NotNull String text, @NotNull AuthorInfo author, @NotNull RepositoryId repositoryId,
                         @NotNull ObjectId commit, @Nullable String url) {
        this.id = id;
        this.nodeId = nodeId;
        this.text = text;
        this.author = author;
        this.repositoryId = repositoryId;
        this.commit = commit;
        this.url = url;
    }

    @Override
    public long getId() {
        return id;
    }

    /** The id GitHub's GraphQL API knows the comment by. */
    @NotNull
    public String getNodeId() {
        return nodeId;
    }

    @Override
    @NotNull
    public String getText() {
        return text;
    }

    /**
     * An ApiComment always answers false, so no object of this type is ever treated as pending.
     */
    @Override
    public boolean isPending() {
        return false;
    }

    @Override
    @NotNull
    public AuthorInfo getAuthor() {
        return author;
    }

    /**
     * The comment has no timestamp of its own; its date is its author's date.
     */
    @Override
    @NotNull
    public Date getDate() {
        return author.getDate();
    }

    @Override
    @NotNull
    public RepositoryId getRepositoryId() {
        return repositoryId;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    /** The comment's web page. */
    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * Only the author's name and the text; ids, commit and URL are left out.
     */
    @Override
    public String toString() {
        return author.getName() + ": " + text;
    }
}
