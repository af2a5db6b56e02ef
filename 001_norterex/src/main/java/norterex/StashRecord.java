package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An entry of a ref's reflog: the commit the ref was set to, and the reflog message. */
public final class StashRecord {

    @Nullable
    private final ObjectId commitId;
    @NotNull
    private final String message;

    /**
     * commitId is null for a deleted ref. The message is kept as given.
     */
    public StashRecord(@Nullable ObjectId commitId, @NotNull String message) {
        this.commitId = commitId;
        this.message = message;
    }

    /** The commit the ref was set to; null when the ref was deleted. */
    @Nullable
    public ObjectId getCommitId() {
        return commitId;
    }

    /** The reflog message, e.g. "WIP on master: 1a2b3c4 subject" for a stash. */
    @NotNull
    public String getRef() {
        return message;
    }

    @Override
    public String toString() {
        // With no commit this reads "null " followed by the message, because string concatenation
        // prints a null reference as "null".
        return commitId + " " + message;
    }
}
