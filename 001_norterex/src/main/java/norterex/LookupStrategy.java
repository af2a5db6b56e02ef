package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds commits of a repository's log by walking its commits: what it found, the walk's tracking and a description. */
public interface LookupStrategy {

    /**
     * A lookup can check this while walking commits and end early.
     */
    boolean isCancelled();

    /** @return the commits found ({@link Commit}s), what the tracker recorded and a description of the lookup */
    @NotNull
    AccountInfo lookup(@NotNull GraphSpec graph, @Nullable ObjectId headRef, @NotNull CommitIndex commits, @NotNull CommitWalk reader,
                       @NotNull LabelSource labels, @NotNull BranchIndex branches, @NotNull StatusSource status, @NotNull CommitStore store);

    /** The commits the lookup starts from besides the graph's roots. */
    @NotNull
    Set<ObjectId> getRefs();
}
