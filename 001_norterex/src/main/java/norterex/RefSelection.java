package norterex;

import org.jetbrains.annotations.Nullable;

/** What a log's selected commit offers to check out: a local branch, else a remote branch, else the commit. */
public interface RefSelection {

    /** Fails unless there is a branch or a commit. */
    default void validate() {
        // Only a branch or a commit passes; a remote branch alone fails.
        Check.isTrue(hasBranch() || hasCommit(), "branch or commit selected");
    }

    @Nullable
    RefInfo getBranch();

    @Nullable
    RefInfo getRemoteBranch();

    @Nullable
    RefInfo getCommit();

    default boolean hasBranch() {
        return getBranch() != null;
    }

    default boolean hasCommit() {
        return getCommit() != null;
    }
}
