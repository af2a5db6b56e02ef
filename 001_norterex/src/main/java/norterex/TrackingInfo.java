package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch's upstream: the remote-tracking branch it is based on. */
public final class TrackingInfo {

    @NotNull
    private final RefName branch;
    @NotNull
    private final RefName baseRef;

    public TrackingInfo(@NotNull RefName branch, @NotNull RefName baseRef) {
        this.branch = branch;
        this.baseRef = baseRef;
    }

    @NotNull
    public RefName getBranch() {
        return branch;
    }

    /** The upstream ref. */
    @NotNull
    public RefName getBaseRef() {
        return baseRef;
    }

    /** The upstream's branch name as the remote knows it. */
    @NotNull
    public String getRemoteBranch() {
        // Taken from the base ref, so it can differ from the local branch's name.
        return baseRef.getBranchName();
    }

    @Override
    public String toString() {
        return branch + " -> " + baseRef;
    }
}
