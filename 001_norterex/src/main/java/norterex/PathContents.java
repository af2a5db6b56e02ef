package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The content of a file on disk. */
final class PathContents implements ContentReader {

    @NotNull
    private final Path file;

    PathContents(@NotNull Path file) {
        this.file = file;
    }

    @Override
    public Object read(@NotNull ReadSink sink) throws IOException {
        // The stream is closed once the sink returns, so the sink must not keep it. A missing file
        // raises IOException.
        try (InputStream input = Files.newInputStream(file)) {
            return sink.consume(input);
        }
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
