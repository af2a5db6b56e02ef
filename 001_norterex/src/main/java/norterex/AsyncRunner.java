package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs work in the background, logging what fails. */
final class AsyncRunner {

    @NotNull
    private final Executor executor;

    AsyncRunner(@NotNull Executor executor) {
        this.executor = executor;
    }

    void run(@NotNull Runnable task) {
        executor.execute(() -> {
            try {
                // Only runtime exceptions are caught and logged here; errors are not caught and
                // reach the executor.
                task.run();
            } catch (RuntimeException e) {
                GraphModelManager.log.error(e.getMessage(), e);
            }
        });
    }
}
