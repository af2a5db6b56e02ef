/*
 * Resource backed by a file at a non-null path, which callers can delete.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface ScratchFile extends Resource {

    @NotNull
    Path getPath();

    void delete();
}
