package norterex;

import org.jetbrains.annotations.NotNull;

/** An input of a dialog that can't be taken; the message tells the user what to enter. */
public class InvalidTokenException extends Exception {

    /** An input that can't be taken, without a message (the page shows none). */
    public InvalidTokenException() {
        // getMessage then gives an empty string rather than null.
        super("");
    }

    public InvalidTokenException(@NotNull String message) {
        super(message);
    }
}
