package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** Opens the content of one side of a comparison. */
public interface StreamCallbacks {

    @NotNull
    InputStream open() throws IOException;

    /** The content as a reader: each read opens it anew. */
    @NotNull
    static ContentReader reader(@NotNull StreamCallbacks callbacks) {
        // Each read opens a fresh stream and closes it when the sink returns or throws, so the
        // sink must not keep the stream.
        return sink -> {
            try (InputStream input = callbacks.open()) {
                return sink.consume(input);
            }
        };
    }
}
