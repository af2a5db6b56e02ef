package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A row of a file or repository log. */
public interface LogEntry {

    @NotNull
    ObjectId getId();

    /** The commit of the row in the log graph; null for rows that show no commit. */
    @Nullable
    Commit getCommit();

    @NotNull
    ObjectId[] getParents();

    /** The first line of the commit message. */
    @NotNull
    String getSubject();

    /** The row's index in the log's topological order. */
    int getTopoIndex();

    /** The commit's mark in the running bisect (see {@link BisectResolver}); entries that show no marks ignore it. */
    default void setBisectState(@Nullable String state) {
    }

    /** The files a file log follows, as of the row's commit; none in a repository's log. */
    @NotNull
    default LogEntity[] getEntities() {
        // A new empty array per call; LogEntries.toRevision reads index 0, so rows keeping this
        // default can't be turned into revisions.
        return new LogEntity[0];
    }
}
