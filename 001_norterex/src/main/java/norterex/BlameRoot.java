package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line of a file's history that a blame attributes in one go: from its start down the first parents, until a commit of an
 * earlier line (the joined commit); a merged branch's line is linked to the merge (its superior merge commit).
 */
final class BlameRoot {

    @NotNull
    final Revision revision;
    @Nullable
    final CommitNode superiorMergeCommit;
    /**
     * Starts empty and stays mutable, unlike the revision and superior merge commit, which are
     * fixed at construction.
     */
    final List<CommitNode> commits = new ArrayList<>();
    /**
     * Neither this nor joinedCommit is final; both start null and are set later.
     */
    @Nullable
    Revision rootCommitPath;
    @Nullable
    CommitNode joinedCommit;

    BlameRoot(@NotNull Revision revision, @Nullable CommitNode superiorMergeCommit) {
        this.revision = revision;
        this.superiorMergeCommit = superiorMergeCommit;
    }
}
