package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a push would do to the remote: the remote branches that it replaces (not fast-forward), whether it must be forced,
 * whether the remote holds commits not known here, and whether any target exists to force.
 */
final class ForcePushInfo {

    @NotNull
    private final List<RefName> branches;
    /**
     * ForcePushCheck sets this exactly when branches is non-empty.
     */
    private final boolean forceRequired;
    private final boolean unseenCommits;
    /**
     * True when at least one pushed branch's target exists on the remote.
     */
    private final boolean canForce;

    ForcePushInfo(@NotNull List<RefName> branches, boolean forceRequired, boolean unseenCommits, boolean canForce) {
        // The list is stored as given, not copied.
        this.branches = branches;
        this.forceRequired = forceRequired;
        this.unseenCommits = unseenCommits;
        this.canForce = canForce;
    }

    @NotNull
    List<RefName> getBranches() {
        return branches;
    }

    boolean isForceRequired() {
        return forceRequired;
    }

    boolean hasUnseenCommits() {
        return unseenCommits;
    }

    boolean canForce() {
        return canForce;
    }
}
