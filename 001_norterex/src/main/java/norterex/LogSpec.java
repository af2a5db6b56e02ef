package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the log of a repository is about: its HEAD, the branch checked out, and the stashes it shows. */
public final class LogSpec {

    @Nullable
    private final ObjectId head;
    @Nullable
    private final RefName branch;
    @NotNull
    private final Set<ObjectId> stashes;

    /**
     * The stash set is kept as given and handed out by getStashes, so changes made through either
     * side are seen by both.
     */
    private LogSpec(@Nullable ObjectId head, @Nullable RefName branch, @NotNull Set<ObjectId> stashes) {
        this.head = head;
        this.branch = branch;
        this.stashes = stashes;
    }

    @NotNull
    public static LogSpec of(@NotNull CommentCharProvider repo, @NotNull RepoSnapshot snapshot, @NotNull StashSpec stashes, @NotNull ConfigReader reader) {
        // HEAD comes from the snapshot's config, the branch from the repository, and the stashes
        // from the stash spec.
        return new LogSpec(snapshot.config.headCommit(), repo.getCurrentBranch(), stashes.getStashes());
    }

    @Nullable
    public ObjectId getHead() {
        return head;
    }

    @Nullable
    public RefName getBranch() {
        return branch;
    }

    @NotNull
    public Set<ObjectId> getStashes() {
        return stashes;
    }
}
