package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The executable of a process could not be started. */
public class ProcessStartException extends ProcessException {

    public ProcessStartException(@NotNull List<String> command, @NotNull Throwable cause) {
        // The message names only the executable, not its arguments.
        super("Could not start " + command.getFirst() + ": " + cause.getMessage(), cause);
    }
}
