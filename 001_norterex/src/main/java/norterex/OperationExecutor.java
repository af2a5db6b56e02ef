package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts operations that rewrite the history, e.g. on the window's operation runner. */
@FunctionalInterface
interface OperationExecutor {

    /**
     * Starts the operation in the context given. The implementation chooses the thread.
     */
    void launch(@NotNull RewriteOperation operation, @NotNull ExecutionContext context);
}
