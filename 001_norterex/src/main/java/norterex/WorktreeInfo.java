package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A working tree as git lists it: its folder and its branch (HEAD if detached). */
final class WorktreeInfo {

    @NotNull
    final Path path;
    @NotNull
    final RefName head;

    /**
     * The fields are final and read directly within the package.
     */
    WorktreeInfo(@NotNull Path path, @NotNull RefName head) {
        this.path = path;
        this.head = head;
    }
}
