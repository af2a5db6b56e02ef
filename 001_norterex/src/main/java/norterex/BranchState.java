package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A selected branch with its tracking state. */
public final class BranchState {

    @NotNull
    private final RefItem refItem;
    @Nullable
    private final RefName trackedRef;
    @Nullable
    private final RefName suggestedUpstream;

    /**
     * Either or both of trackedRef and suggestedUpstream may be null.
     */
    public BranchState(@NotNull RefItem refItem, @Nullable RefName trackedRef, @Nullable RefName suggestedUpstream) {
        this.refItem = refItem;
        this.trackedRef = trackedRef;
        this.suggestedUpstream = suggestedUpstream;
    }

    @NotNull
    public RefItem getRefItem() {
        return refItem;
    }

    @NotNull
    public RefName getRef() {
        return refItem.getRef();
    }

    /** The branch's upstream, or null if it tracks none. */
    @Nullable
    public RefName getTrackedRef() {
        return trackedRef;
    }

    /** A branch the branch could track but doesn't (the remote branch of the same name), or null. */
    @Nullable
    public RefName getSuggestedUpstream() {
        return suggestedUpstream;
    }

    /** The branch as the ref lists know it. */
    @NotNull
    public BranchInfo getBranch() {
        // A new BranchInfo on each call, keyed by the branch's ref.
        return new BranchInfo(getRef());
    }

    /** The branch to its upstream; empty if it tracks none. */
    @NotNull
    public Map<RefName, RefName> getRefMap() {
        // Both maps cannot be changed; callers needing to add entries must copy.
        return trackedRef != null ? Map.of(getRef(), trackedRef) : Map.of();
    }
}
