package norterex;

import org.jetbrains.annotations.NotNull;

/** The Git process could not be run, or the operation was cancelled. */
public class GitProcessException extends GitException {

    /**
     * Without a cause, this exception means cancellation.
     */
    public GitProcessException() {
        super("Operation cancelled.");
    }

    public GitProcessException(@NotNull Throwable cause) {
        super(cause);
    }
}
