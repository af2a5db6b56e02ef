package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment on a line of a file of a GitHub commit: at a line of the file (positioned), or at a position of the file's
 * diff, which the commit's diff maps to a line; or on no line.
 */
public final class GitHubCommitComment extends ApiComment implements CommitComment, CommentThread {

    @NotNull
    private final UrlBuilder path;
    private final int line;
    private final boolean positioned;

    GitHubCommitComment(long id, @NotNull String nodeId, @NotNull String text, @NotNull AuthorInfo author, @NotNull RepositoryId repositoryId,
                        @NotNull ObjectId commit, @Nullable String url, @NotNull UrlBuilder path, int line, boolean positioned) {
        super(id, nodeId, text, author, repositoryId, commit, url);
        this.path = path;
        this.line = line;
        this.positioned = positioned;
    }

    @Override
    @NotNull
    public CommentThread getThread() {
        // The comment is its own thread.
        return this;
    }

    /** Whether the comment knows its line of the file (else its line is a position in the diff). */
    @Override
    public boolean isPositioned() {
        return positioned;
    }

    @Override
    @NotNull
    public UrlBuilder getKey() {
        // Threads are keyed by the file's path.
        return path;
    }

    @Override
    public int getLine() {
        // A line of the file when positioned, else a position in the file's diff.
        return line;
    }
}
