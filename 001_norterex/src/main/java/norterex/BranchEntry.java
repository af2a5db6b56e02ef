package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A local branch's tracking settings of the repository's config ([branch "name"]). */
public final class BranchEntry {

    @NotNull
    private final RefName ref;
    @Nullable
    private final RemoteEntry remote;
    /**
     * True when the upstream is a local branch (remote "."); exposed through isIgnored.
     */
    private final boolean local;
    @Nullable
    private final RefName trackedBranch;
    @Nullable
    private final RefName upstream;
    @Nullable
    private final RefName tracking;
    @Nullable
    private final RemoteEntry pushRemote;

    BranchEntry(@NotNull String name, @NotNull RefName ref, @Nullable RemoteEntry remote, boolean local, @Nullable RefName trackedBranch,
                @Nullable RefName upstream, @Nullable RefName tracking, @Nullable Boolean rebase, @Nullable RemoteEntry pushRemote) {
        this.ref = ref;
        this.remote = remote;
        this.local = local;
        this.trackedBranch = trackedBranch;
        this.upstream = upstream;
        this.tracking = tracking;
        this.pushRemote = pushRemote;
    }

    /** The local branch. */
    @NotNull
    public RefName getRef() {
        return ref;
    }

    /** branch.name.remote, or null when the branch tracks a local branch. */
    @Nullable
    public RemoteEntry getRemote() {
        return remote;
    }

    /** branch.name.pushRemote. */
    @Nullable
    public RemoteEntry getPushRemote() {
        return pushRemote;
    }

    /** The upstream as a ref of this repository: a remote-tracking ref, or the local branch for remote ".". */
    @Nullable
    public RefName getUpstream() {
        return upstream;
    }

    /** The upstream if it is a remote-tracking ref that exists. */
    @Nullable
    public RefName getTrackedBranch() {
        return trackedBranch;
    }

    /** branch.name.merge: the upstream as the remote names it. */
    @Nullable
    public RefName getTracking() {
        return tracking;
    }

    /** Whether the branch tracks a local branch (remote "."), which is not pushed to. */
    public boolean isIgnored() {
        return local;
    }

    @Override
    public String toString() {
        // A branch without an upstream prints as "... -> null".
        return ref + " -> " + upstream;
    }
}
