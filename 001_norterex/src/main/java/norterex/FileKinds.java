package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What a path of the working tree is on disk. */
final class FileKinds {

    private FileKinds() {
    }

    /** DIR for a directory (a submodule's checkout is one), else file. */
    @NotNull
    static FileKind kindOf(@NotNull Path path) {
        // isDirectory follows symlinks, so a link to a directory is DIR; a missing path is file.
        return Files.isDirectory(path) ? FileKind.DIR : FileKind.file;
    }
}
