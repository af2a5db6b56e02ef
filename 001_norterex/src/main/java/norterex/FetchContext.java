package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** How licence requests reach their servers. */
public interface FetchContext {

    /** A server's answer: HTTP status code and body. */
    record Reply(int code, @NotNull byte[] body) {

        public boolean isSuccess() {
            // Only 2xx codes count as success; a 3xx redirect does not.
            return code >= 200 && code < 300;
        }

        @NotNull
        public String text() {
            // Always decoded as UTF-8, whatever the server declares, and trimmed, so a trailing
            // newline does not matter.
            return new String(body, StandardCharsets.UTF_8).trim();
        }
    }

    /** Posts the parameters as an HTML form ({@code application/x-www-form-urlencoded}) to the URL. */
    @NotNull
    Reply post(@NotNull String url, @NotNull Map<String, String> form) throws IOException;
}
