package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits selected in a log, newest first, and the model of the repository the log shows (null if not known). */
public record Selection(@NotNull List<ObjectId> getCommits, @Nullable RepoModel getRepoModels) {

    /**
     * For a log whose repository model is not known.
     */
    public Selection(@NotNull List<ObjectId> getCommits) {
        this(getCommits, null);
    }

    /** The newest selected commit as a node; null if none is selected. */
    @Nullable
    public SelectedRef.RefNode getNode() {
        // The first commit is the newest, since the list runs newest first.
        return getCommits.isEmpty() ? null : new SelectedRef.RefNode(getCommits.getFirst());
    }
}
