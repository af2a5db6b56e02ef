/*
 * Callbacks for a loading session: commit updates, change reports, progress, finish, and a
 * cancellation query.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionListener {

    /**
     * Every object argument here may be null; the two flags tell whether the entry came from cache
     * and whether it is the last commit.
     */
    void onUpdate(@Nullable UpdateKind updateType, @Nullable LogEntry currentCommit,
                  @Nullable UpdateInfo updateInfo, boolean fromCache, boolean isLastCommit);

    void onChange(@NotNull LogEntry commit, @NotNull LogEntry toImport,
                  boolean pull, @Nullable BlameLine blameLine);

    void onProgress(int percentAvailable);

    void onFinish();

    boolean isCancelled();
}
