package norterex;

import org.jetbrains.annotations.NotNull;

/** Which branches the log starts from. */
public enum BranchScope {
    /** HEAD, the local branches and the remotes' main line branches. */
    localAndMainBranches,
    /** HEAD and all branches. */
    allBranches;

    /** Whether a ref is a start of the log in this scope. */
    public boolean includes(@NotNull RefName ref) {
        // && binds tighter than ||: HEAD and local branches always count; hidden and non-mainline
        // filtering applies only to remote branches.
        return ref.isHead() || ref.isLocal() || ref.isRemote() && !ref.isHidden() && (this == allBranches || ref.isMainline());
    }
}
