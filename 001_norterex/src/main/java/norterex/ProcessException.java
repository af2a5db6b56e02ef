package norterex;

import org.jetbrains.annotations.Nullable;

/** A process could not be run to its end (failed to start, timed out or could not be waited for). */
public class ProcessException extends Exception {

    /**
     * Message and cause may each be null.
     */
    public ProcessException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
