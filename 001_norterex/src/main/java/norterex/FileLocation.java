package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A location on disk given by its path, compared by its absolute, normalized form. */
public final class FileLocation implements ReviewRef {

    @NotNull
    private final Path path;

    public FileLocation(@NotNull Path path) {
        // Normalized once here, so equals and hashCode agree for "a/../b" and "b" and for relative
        // and absolute spellings of one path.
        this.path = path.toAbsolutePath().normalize();
    }

    /** The location of a submodule, given by its path in the parent repository. */
    @NotNull
    public static FileLocation forSubmodule(@NotNull ReviewRef parent, @NotNull UrlBuilder module) {
        return new FileLocation(parent.pathFor(module));
    }

    /** Whether both refer to the same location; two nulls match too. */
    public static boolean matches(@Nullable ReviewRef a, @Nullable ReviewRef b) {
        // The paths are normalized on each call, because a ReviewRef need not be a FileLocation
        // and its path may be relative.
        if (a == null || b == null) {
            return a == b;
        }
        return a.getPath().toAbsolutePath().normalize().equals(b.getPath().toAbsolutePath().normalize());
    }

    @NotNull
    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileLocation other && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
