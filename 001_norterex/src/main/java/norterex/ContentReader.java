package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** A file content that can be read as a stream. */
public interface ContentReader {
    /** Opens the content, hands the stream to the sink and returns what the sink returns. */
    Object read(@NotNull ReadSink sink) throws IOException;
}
