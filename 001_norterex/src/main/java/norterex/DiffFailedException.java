package norterex;

import org.jetbrains.annotations.NotNull;

/** Thrown when git could not compare a file's contents. */
public class DiffFailedException extends GitException {

    /**
     * A GitException, so it is caught wherever git failures are handled.
     */
    public DiffFailedException(@NotNull String message) {
        super(message);
    }
}
