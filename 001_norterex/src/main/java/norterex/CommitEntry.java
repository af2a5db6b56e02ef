package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit as selected in a log view. */
public interface CommitEntry {

    /**
     * The one method every entry must implement. The others default to null, so callers must check
     * them before use.
     */
    @NotNull
    ObjectId getCommitId();

    /** The repository of the commit; null where the view doesn't tell. */
    @Nullable
    default CommentCharProvider getRepository() {
        // Entries that know the repository override this, as the log menu's entry does.
        return null;
    }

    /** The commit's message; null where the view doesn't tell. */
    @Nullable
    default CommitMessage getCommitMessage() {
        return null;
    }

    /** The commit's place relative to its branch's upstream; null where the view doesn't tell. */
    @Nullable
    default AheadStatus getAheadStatus() {
        return null;
    }

    /** Whether a remote knows the commit; null where the view doesn't tell. */
    @Nullable
    default PushState getPushState() {
        return null;
    }

    /** What a hosting provider knows about the commit; null if none knows it. */
    @Nullable
    default HostingInfo getHostingInfo() {
        return null;
    }
}
