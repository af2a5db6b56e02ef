package norterex;

import org.jetbrains.annotations.Nullable;

/** A call that broke its contract: a message and details for the bug report. */
public class ApiException extends RuntimeException {

    public ApiException(@Nullable String message) {
        super(message);
    }

    public ApiException(@Nullable String message, @Nullable String details) {
        // With details the message reads "message (details)"; a null message then shows as "null".
        super(details != null ? message + " (" + details + ")" : message);
    }
}
