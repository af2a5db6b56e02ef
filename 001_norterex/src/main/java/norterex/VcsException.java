package norterex;

import org.jetbrains.annotations.Nullable;

/** Base of all failures of version-control work. */
public class VcsException extends Exception {

    /**
     * Protected, so only subclasses are thrown; the message and the cause may both be null.
     */
    protected VcsException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
