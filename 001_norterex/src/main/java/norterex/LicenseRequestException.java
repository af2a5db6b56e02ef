package norterex;

import org.jetbrains.annotations.NotNull;

/** A request to a licence server failed, or its answer was not acceptable. */
public class LicenseRequestException extends Exception {

    public LicenseRequestException(@NotNull String message) {
        super(message);
    }

    /**
     * Keeps the failure underneath, such as a connection error, as the cause.
     */
    public LicenseRequestException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
