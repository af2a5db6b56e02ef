package norterex;

import org.jetbrains.annotations.Nullable;

/** A ref or file is locked by another git process. */
public class LockException extends GitException {

    public LockException(@Nullable String message, @Nullable String details) {
        // Both the message and the details may be null and are passed on unchanged.
        super(message, details);
    }
}
