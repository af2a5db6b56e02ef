package norterex;

/** What a branch entry shows besides its name. */
public final class BranchFlags {

    /**
     * Immutable; the constructor takes four booleans in field order, so swapped arguments still
     * compile and only show as wrong flags.
     */
    private final boolean hasLocalBranch;
    private final boolean diverged;
    private final boolean canFinishUpstream;
    private final boolean stashed;

    /**
     * @param hasLocalBranch    a local branch belongs to it
     * @param diverged          that local branch has another name
     * @param canFinishUpstream it could be made the upstream of its local branch
     * @param stashed           a branch of the same name stands for it in the working state
     */
    public BranchFlags(boolean hasLocalBranch, boolean diverged, boolean canFinishUpstream, boolean stashed) {
        this.hasLocalBranch = hasLocalBranch;
        this.diverged = diverged;
        this.canFinishUpstream = canFinishUpstream;
        this.stashed = stashed;
    }

    /**
     * Each getter returns exactly the matching constructor argument.
     */
    public boolean hasLocalBranch() {
        return hasLocalBranch;
    }

    public boolean isDiverged() {
        return diverged;
    }

    public boolean canFinishUpstream() {
        return canFinishUpstream;
    }

    public boolean isStashed() {
        return stashed;
    }
}
