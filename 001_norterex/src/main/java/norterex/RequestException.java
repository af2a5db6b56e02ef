package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** A request to a hosting service's API that failed; the code tells why (e.g. "bad-gateway", "unauthorized", "not_found"). */
public class RequestException extends IOException {

    @NotNull
    private final String errorCode;

    /**
     * The cause may be null. Being an IOException, this is caught wherever I/O failures are.
     */
    public RequestException(@NotNull String errorCode, @NotNull String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @NotNull
    public String getErrorCode() {
        return errorCode;
    }
}
