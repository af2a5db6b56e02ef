package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of the distributed reviews on a line of a file of a commit, or a reply to one. */
public final class StoredLineComment extends StoredCommentRef implements CommentView {

    /**
     * Not final: it is linked through setParent after construction, and stays null until then and
     * for a thread's first comment.
     */
    @Nullable
    private StoredLineComment parent;

    public StoredLineComment(@NotNull StoredComment comment, @NotNull List<String> reviewers, boolean isNew, boolean mentioned, boolean own,
                             @NotNull ReviewContext context) {
        super(comment, reviewers, isNew, mentioned, own, context);
    }

    @NotNull
    public ObjectId getCommitId() {
        return getComment().getTarget().getCommitId();
    }

    /** The file of the commit the comment is on. */
    @Nullable
    public UrlBuilder getVersion() {
        return getComment().getFile();
    }

    /** Whether the comment is only here yet: the user's own. */
    public boolean isLocal() {
        return isOwn();
    }

    public boolean isResolved() {
        // Only the exact string "true" counts. A missing key or any other value, "TRUE" included,
        // reads as unresolved, and a null value can't throw here.
        return "true".equals(getComment().getSource().get("resolved"));
    }

    /** The comment this one replies to; null for the first of a thread. */
    @Nullable
    public StoredLineComment getParent() {
        return parent;
    }

    public void setParent(@Nullable StoredLineComment parent) {
        this.parent = parent;
    }
}
