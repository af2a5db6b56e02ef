package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** A server answered a request with a failure status. */
public class HttpStatusException extends IOException {

    private final int statusCode;

    public HttpStatusException(int statusCode, @NotNull String url) {
        // The message reads e.g. "HTTP 404 for <url>".
        super("HTTP " + statusCode + " for " + url);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
