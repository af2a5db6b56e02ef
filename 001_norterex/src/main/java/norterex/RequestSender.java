package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

/** Sends GET requests; a missing resource (404) is reported as {@link java.io.FileNotFoundException}. */
public interface RequestSender {

    @NotNull
    InputStream open(@NotNull URL url, @NotNull Timeouts timeouts) throws IOException;
}
