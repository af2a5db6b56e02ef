package norterex;

import org.jetbrains.annotations.NotNull;

/** Is told when the log's entries are rebuilt, e.g. to put the working tree's entry on top. */
public interface LogUpdateListener {

    /** What to do with the new log, run once the log is shown. */
    @NotNull
    LogUpdate updateForNewLog(@NotNull LogUpdateContext context, @NotNull CancelToken cancelToken);
}
