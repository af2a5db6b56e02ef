package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** Consumes a content stream handed out by a {@link ContentReader}. */
@FunctionalInterface
public interface ReadSink {
    /**
     * The result is whatever the sink makes of the stream's content.
     */
    Object consume(@NotNull InputStream input) throws IOException;
}
