package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A failure of a Git operation. */
public class GitException extends ModelException {

    public GitException(@Nullable String message) {
        super(message);
    }

    public GitException(@NotNull Throwable cause) {
        super(cause);
    }

    public GitException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    /**
     * The details sit beside the message instead of a cause, e.g. a command's error output.
     */
    public GitException(@Nullable String message, @Nullable String details) {
        super(message, details);
    }
}
