package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** An editable side of a compare: the file it is saved to. */
public interface FileDocument {

    @NotNull
    Path getFile();

    /**
     * Writes the text as the file's whole content; a failure is thrown to the caller.
     */
    void save(@NotNull String text) throws IOException;
}
