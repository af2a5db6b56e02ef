package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An input of a settings page that can't be taken: the message, and what to do about it. */
public class ValidationException extends Exception {

    public ValidationException(@Nullable Editor field, @NotNull String id, @NotNull String message, @Nullable String details) {
        // When details are given, they follow the message on a new line.
        super(details != null ? message + "\n" + details : message);
    }
}
