/*
 * Supplies a log-update listener whose update, for every new log, returns a result with both flags
 * false and a null third value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DefaultLogUpdater implements LogUpdateListener {
    @Override
    @NotNull
    public LogUpdate updateForNewLog(LogUpdateContext logUpdateContext, CancelToken cancelToken) {
        LogUpdate update = () -> {
            return new LogUpdateResult(false, false, null);
        };
        return update;
    }
}
