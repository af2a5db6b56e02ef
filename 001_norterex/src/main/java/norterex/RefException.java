package norterex;

import org.jetbrains.annotations.Nullable;

/** A ref can't be changed: it doesn't exist, or git refused to change it. */
public class RefException extends GitException {

    public RefException(@Nullable String message, @Nullable String details) {
        // Either may be null; the details go along with the message.
        super(message, details);
    }
}
