package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Paths as messages show them. */
final class PathFormatter {

    private PathFormatter() {
    }

    @NotNull
    static String format(@NotNull Path path) {
        // Unlike PathFormat, the home directory is not abbreviated.
        return path.toAbsolutePath().normalize().toString();
    }
}
