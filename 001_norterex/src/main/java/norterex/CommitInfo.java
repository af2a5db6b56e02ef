package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a commit object says: its id, tree, parents and author. */
public final class CommitInfo {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final ObjectId tree;
    @NotNull
    private final List<ObjectId> parents;
    @NotNull
    private final String authorName;
    @NotNull
    private final String authorEmail;
    @NotNull
    private final Date date;
    @NotNull
    private final String committer;

    public CommitInfo(@NotNull ObjectId id, @NotNull ObjectId tree, @NotNull List<ObjectId> parents, @NotNull String authorName,
                      @NotNull String authorEmail, @NotNull Date date, @NotNull String committer) {
        this.id = id;
        this.tree = tree;
        this.parents = List.copyOf(parents);
        this.authorName = authorName;
        this.authorEmail = authorEmail;
        this.date = date;
        this.committer = committer;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    @NotNull
    public ObjectId getTree() {
        return tree;
    }

    /** The parents' ids in order; empty for a root commit. */
    @NotNull
    public List<ObjectId> getParents() {
        return parents;
    }

    @NotNull
    public String getAuthorName() {
        return authorName;
    }

    @NotNull
    public String getAuthorEmail() {
        return authorEmail;
    }

    /** The author date. */
    @NotNull
    public Date getDate() {
        return date;
    }

    /** The committer as "Name <email>". */
    @NotNull
    public String getCommitter() {
        return committer;
    }

    @Override
    public String toString() {
        return id + " (" + authorName + " <" + authorEmail + ">)";
    }
}
