package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commit graph of a repository's log. */
public interface CommitGraph {

    @NotNull
    ReviewRef getReviewRef();

    /** Loads the commits, as the mode says (with all their ancestors), from the repository the provider reads. */
    void load(@NotNull Set<ObjectId> commitIds, @NotNull ConfigReaderProvider provider, @NotNull LoadMode mode) throws GitException;

    /** Walks the loaded commits from the starts to their ancestors, each after all its children, until the processor says stop. */
    void walk(@NotNull Set<ObjectId> starts, @NotNull NodeProcessor processor) throws GitException;

    /** Calls the visitor for each loaded parent of the commit in order, until it returns false. */
    void visitParents(@NotNull Commit commit, @NotNull ParentVisitor visitor);

    interface ParentVisitor {
        /** A commit reached from a child (by its id), as the count-th of the visit; false stops the visit. */
        boolean visit(@NotNull Commit commit, @NotNull ObjectId childId, int count);
    }
}
