package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a refresh of a log graph's model is to bring up to date, collected from the requests made since the last one,
 * and the version of the requests it stands for. A model remembers the target it was built for (as its listener).
 */
public final class RefreshTarget implements ModelListener, PendingTask {

    final boolean repositoryChanged;
    @NotNull
    final Set paths;
    final boolean rebuildGraph;
    final int version;
    /** The commit to reveal after the refresh, or null. */
    @Nullable
    final ObjectId head;
    final boolean revealFocus;
    @Nullable
    final HistoryScope filter;

    public RefreshTarget(boolean repositoryChanged, @NotNull Set paths, boolean rebuildGraph, int version, @Nullable ObjectId head,
                         boolean revealFocus, @Nullable HistoryScope filter) {
        this.repositoryChanged = repositoryChanged;
        this.paths = paths;
        this.rebuildGraph = rebuildGraph;
        this.version = version;
        this.head = head;
        this.revealFocus = revealFocus;
        this.filter = filter;
    }

    /** Nothing to refresh, for the version. */
    @NotNull
    public static RefreshTarget ofVersion(int version) {
        // isPending is false for this target; only the version is recorded.
        return new RefreshTarget(false, Collections.emptySet(), false, version, null, false, null);
    }

    /** A description of a request (for the log). */
    @NotNull
    public static String of(int version, boolean repositoryChanged, boolean rebuildGraph, int pathCount, @Nullable ObjectId head) {
        // Example: version 3, commits changed, no rebuild, 2 paths and no head give
        // "[3;commits;paths=2]".
        return "[" + version + (repositoryChanged ? ";commits" : "") + (rebuildGraph ? ";rebuild" : "") + ";paths=" + pathCount
               + (head != null ? ";head=" + ObjectIds.shortName(head) : "") + "]";
    }

    /** Whether there is anything to refresh. */
    public boolean isPending() {
        // The version, head, revealFocus and filter don't count. A target with only a head to
        // reveal is not pending.
        return repositoryChanged || rebuildGraph || !paths.isEmpty();
    }

    @Override
    public String toString() {
        return of(version, repositoryChanged, rebuildGraph, paths.size(), head);
    }
}
