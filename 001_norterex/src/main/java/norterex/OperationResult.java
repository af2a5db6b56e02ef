package norterex;

import org.jetbrains.annotations.NotNull;

/** What an operation leaves to do in the window once it has run, e.g. ask something or select what it made. */
@FunctionalInterface
public interface OperationResult {

    /**
     * OperationRunner calls this on the UI thread, only after the operation succeeded.
     */
    void apply(@NotNull DialogResultHandler dialogs);
}
