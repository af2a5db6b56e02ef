package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells for commits whether they are ahead of the current branch's upstream or in it too. */
final class AheadTracker {

    /** The commits of the upstream; null without upstream. */
    @Nullable
    private final Set<ObjectId> upstream;

    private AheadTracker(@Nullable Set<ObjectId> upstream) {
        this.upstream = upstream;
    }

    @NotNull
    static AheadTracker create(@NotNull SessionRunner.Session session) {
        final CommitMessageEditor repository = session.getRepository();
        final RefName branch = repository.getCurrentBranch();
        // No current branch, no tracking entry or an unresolved base ref each end in null, the
        // no-upstream case.
        final TrackingInfo tracking = branch != null ? RemoteConfig.fromConfig(repository.getConfigReader()).getTracking(branch) : null;
        final ObjectId commit = tracking != null ? repository.getRefId(tracking.getBaseRef()) : null;
        // The set is computed once here, and getStatus only looks commits up in it.
        return new AheadTracker(commit != null ? session.reach(Set.of(commit)) : null);
    }

    /** Null where the branch has no upstream. */
    @Nullable
    AheadStatus getStatus(@NotNull ObjectId commit) {
        // A new status on each call; any commit not in the set counts as ahead.
        return upstream == null ? null : new AheadStatus(upstream.contains(commit) ? AheadKind.IN_UPSTREAM : AheadKind.AHEAD);
    }
}
