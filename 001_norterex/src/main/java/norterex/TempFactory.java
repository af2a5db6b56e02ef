package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates the temporary files that commands hand to git (commit messages, pathspec lists). */
@FunctionalInterface
public interface TempFactory {

    /** A new empty file whose name starts with the prefix and ends with the suffix (".tmp" if null). */
    @NotNull
    Path createTempFile(@NotNull String prefix, @Nullable String suffix) throws IOException;
}
