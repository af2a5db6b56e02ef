package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** How long a process may run before it is stopped. */
public class ProcessTimeout {

    private final int seconds;

    public ProcessTimeout(int seconds) {
        this.seconds = seconds;
    }

    public long getMillis() {
        // Long arithmetic: 3,000,000 seconds would be 3,000,000,000 ms, past the int range.
        return seconds * 1000L;
    }

    /** The message of the failure when the process took too long. */
    @NotNull
    public String describe(@NotNull List<String> command) {
        // Includes the full command, arguments and all.
        return String.join(" ", command) + " did not finish within " + seconds + " seconds.";
    }
}
