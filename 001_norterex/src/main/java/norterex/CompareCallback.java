package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the compared content of a file change, on the UI thread, unless it is disposed by then. */
interface CompareCallback {

    void onCompareResult(@NotNull FileChange fileChange, @NotNull DiffResult result);

    /**
     * Asked before a result is handed over; a disposed receiver gets none.
     */
    boolean isDisposed();
}
