package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Git's file modes, and the file system's view of them. */
public final class FileModes {

    private FileModes() {
    }

    /** The mode of a raw tree or index mode (e.g. 0100644). */
    @NotNull
    public static FileMode fileMode(int rawMode) {
        // Only the type bits (0170000) choose the mode. For 0100755 they are 0100000, and the 0111
        // execute bits make it EXECUTABLE_FILE; 0100644 gives REGULAR_FILE.
        return switch (rawMode & 0170000) {
            case 0040000 -> FileMode.TREE;
            case 0120000 -> FileMode.SYMLINK;
            case 0160000 -> FileMode.GITLINK;
            case 0100000 -> (rawMode & 0111) != 0 ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
            default -> FileMode.MISSING;
        };
    }

    @NotNull
    public static Path resolvePath(@NotNull Path root, @NotNull UrlBuilder path) {
        return UrlBuilder.resolve(root, path);
    }

    public static boolean isExecutable(@NotNull Path file) {
        // A directory never counts as executable, even when it carries the execute permission.
        return Files.isRegularFile(file) && Files.isExecutable(file);
    }
}
