package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A file to read a licence from. */
public record FileInput(@NotNull Path path) {

    @NotNull
    public byte[] readBytes() throws IOException {
        // Reads the whole file at once; an IOException goes to the caller.
        return Files.readAllBytes(path);
    }
}
