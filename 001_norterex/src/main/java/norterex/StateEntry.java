package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A working tree of a repository (the main one or a linked one), with what it is in the middle of. */
public final class StateEntry {

    @NotNull
    private final Path path;
    @NotNull
    private final WorkingState workingState;
    private final boolean current;

    StateEntry(@NotNull Path path, @NotNull WorkingState workingState, boolean current) {
        this.path = path;
        this.workingState = workingState;
        this.current = current;
    }

    @NotNull
    public Path getPath() {
        return path;
    }

    @NotNull
    public WorkingState getWorkingState() {
        return workingState;
    }

    /** Whether it is the working tree the repository was opened in. */
    public boolean isCurrent() {
        return current;
    }

    /** Whether the working tree is gone (git would prune it). */
    public boolean isIgnored() {
        // Checks the disk on every call, so the answer changes once the directory is deleted or
        // moved. A path that is now a plain file also counts as gone.
        return !Files.isDirectory(path);
    }

    @Override
    public String toString() {
        return path + " (" + workingState + ")";
    }
}
