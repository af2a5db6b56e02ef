package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A working-tree file as an editable side of a compare: read and written in its encoding. */
final class FileContentSource implements FileDocument {

    @NotNull
    private final Path file;
    @NotNull
    private final TextFileSupport reader;
    @NotNull
    private final TextFileSupport writer;

    /**
     * Reading and writing each have their own support.
     */
    FileContentSource(@NotNull Path file, @NotNull TextFileSupport reader, @NotNull TextFileSupport writer) {
        this.file = file;
        this.reader = reader;
        this.writer = writer;
    }

    @NotNull
    @Override
    public Path getFile() {
        return file;
    }

    @Override
    public void save(@NotNull String text) throws IOException {
        // Replaces the whole file. String.getBytes puts the charset's replacement in place of
        // characters it cannot encode.
        Files.write(file, text.getBytes(writer.getCharset()));
    }
}
