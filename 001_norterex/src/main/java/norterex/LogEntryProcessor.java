package norterex;

import java.util.List;
import java.util.Map;

/** Adds to the entries of a log what a part knows about their commits (e.g. their bisect marks). */
public interface LogEntryProcessor {

    /**
     * The map is raw; which names and value types it holds is left to each processor.
     */
    void setOptions(Map options);

    /** Sets each entry's bisect mark; returns the option the processor sets for the log, as name and value. */
    CacheRequest applyBisect(List entries);

    void onCommit(LogEntry entry);
}
