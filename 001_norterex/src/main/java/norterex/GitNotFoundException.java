package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** No usable Git executable. */
public class GitNotFoundException extends GitException {

    /**
     * Private, so instances come only from the factory methods below.
     */
    private GitNotFoundException(@NotNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    @NotNull
    public static GitNotFoundException notConfigured(@NotNull String executable) {
        // The executable's name is put into the message as given.
        return new GitNotFoundException("No " + executable + " executable is configured.", null);
    }

    @NotNull
    public static GitNotFoundException notFound(@NotNull String executable) {
        return new GitNotFoundException("The " + executable + " executable was not found.", null);
    }

    @NotNull
    public static GitNotFoundException from(@NotNull Exception cause) {
        // The cause is kept, and its message is added to this one.
        return new GitNotFoundException("The Git executable could not be run: " + cause.getMessage(), cause);
    }
}
