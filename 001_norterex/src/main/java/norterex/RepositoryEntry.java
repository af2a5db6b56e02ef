package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository or working tree that the program's windows show, as a node of its {@link RepositoryStore}. */
public final class RepositoryEntry implements RepositoryNode {

    @NotNull
    private final Path path;
    /** The entry it is listed under (a working tree's main repository); null for one of its own. */
    @Nullable
    final RepositoryEntry group;
    /** How many windows show it. */
    int windows;
    boolean removed;

    RepositoryEntry(@NotNull Path path, @Nullable RepositoryEntry group) {
        this.path = path;
        this.group = group;
    }

    /** The working tree's root. */
    @NotNull
    public Path getPath() {
        return path;
    }

    @Override
    public boolean isOpenOnlyHere() {
        // Also true at zero, which is where the count ends once every window that raised it has
        // been disposed.
        return windows <= 1;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }
}
