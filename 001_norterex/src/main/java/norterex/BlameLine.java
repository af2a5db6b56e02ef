package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A commit with its message, as log, stashes and commands read it from the repository. */
public final class BlameLine {

    @NotNull
    private CommitInfo info;
    @NotNull
    private final String message;

    public BlameLine(@NotNull CommitInfo info, @NotNull String message) {
        this.info = info;
        this.message = message;
    }

    @NotNull
    public ObjectId getId() {
        return info.getId();
    }

    /** Takes the commit's details as read again (e.g. for rows of a log read before their commits). */
    public void setCommit(@NotNull CommitInfo info) {
        Check.isTrue(info.getId().equals(this.info.getId()), "same commit");
        this.info = info;
    }

    /** The parents' ids in order; empty for a root commit. */
    @NotNull
    public List<ObjectId> getParents() {
        return info.getParents();
    }

    @NotNull
    public ObjectId getTreeId() {
        return info.getTree();
    }

    @NotNull
    public AuthorInfo getAuthor() {
        return new AuthorInfo(info.getAuthorName(), info.getAuthorEmail(), info.getDate());
    }

    @NotNull
    public String getAuthorName() {
        return info.getAuthorName();
    }

    @NotNull
    public String getAuthorEmail() {
        return info.getAuthorEmail();
    }

    /** The committer as "Name <email>". */
    @NotNull
    public String getCommitter() {
        return info.getCommitter();
    }

    /** The author date. */
    @NotNull
    public Date getDate() {
        return info.getDate();
    }

    /** The full message, without trailing line ends. */
    @NotNull
    public String getMessage() {
        return message;
    }

    /** The first line of the message. */
    @NotNull
    public String getSummary() {
        final int end = message.indexOf('\n');
        return end < 0 ? message : message.substring(0, end);
    }

    @NotNull
    public RowKind getKind() {
        return info.getParents().size() > 1 ? RowKind.MERGE : RowKind.COMMIT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlameLine other && info.getId().equals(other.info.getId()) && message.equals(other.message);
    }

    @Override
    public int hashCode() {
        return info.getId().hashCode();
    }

    @Override
    public String toString() {
        return info.getId() + " " + getSummary();
    }
}
