package norterex;

import org.jetbrains.annotations.Nullable;

/** A failed run of a command line through {@link GitOperation}; the details hold its error output. */
public class CommandException extends CommandFailedException {

    /**
     * Message and output may each be null and pass to the parent unchanged.
     */
    public CommandException(@Nullable String message, @Nullable String output) {
        super(message, output);
    }
}
