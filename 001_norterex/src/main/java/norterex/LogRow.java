package norterex;

import org.jetbrains.annotations.Nullable;

/** The row selected in a log. */
public interface LogRow {

    /** The row's entry; null if no row, or several, are selected. */
    @Nullable
    LogEntry getEntry();
}
