package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the commands on repositories one after another, in the background. */
public interface CommandQueue {

    /**
     * Returns before the command runs; it runs after the commands submitted before it.
     */
    void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description);

    /** Whether a command runs now. */
    boolean isProcessingCommand();
}
