package norterex;

import org.jetbrains.annotations.NotNull;

/** Why no origin was looked for in a file, and the file. */
public final class ErrorInfo {

    @NotNull
    private final ErrorCode code;
    @NotNull
    private final String message;
    @NotNull
    private final UrlBuilder path;

    public ErrorInfo(@NotNull ErrorCode code, @NotNull String message, @NotNull UrlBuilder path) {
        this.code = code;
        this.message = message;
        this.path = path;
    }

    @Override
    public String toString() {
        // Reads as "<path>: <message> (<CODE>)", with the code as its constant name.
        return path + ": " + message + " (" + code + ")";
    }
}
