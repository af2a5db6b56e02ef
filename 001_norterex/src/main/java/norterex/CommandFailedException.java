package norterex;

import org.jetbrains.annotations.Nullable;

/** A Git command that ended with a failing exit code; the details hold its output. */
public class CommandFailedException extends GitCommandException {

    /**
     * Message and output may each be null and pass to the parent unchanged.
     */
    public CommandFailedException(@Nullable String message, @Nullable String output) {
        super(message, output);
    }
}
