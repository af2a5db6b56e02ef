package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A path of a working tree to scan, and how much of it. */
public final class PathScope {

    @NotNull
    private final UrlBuilder path;
    @NotNull
    private final ScanMode mode;

    public PathScope(@NotNull UrlBuilder path, @NotNull ScanMode mode) {
        this.path = path;
        this.mode = mode;
    }

    /** The scope of the path known by its id (see {@link ModelUtils#idOf}). */
    public PathScope(@NotNull ObjectId id, @NotNull ScanMode mode) {
        this(ModelUtils.requirePath(id), mode);
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    @NotNull
    public ObjectId getId() {
        return ModelUtils.idOf(path);
    }

    @NotNull
    public ScanMode getMode() {
        return mode;
    }

    /** Whether a scan of this scope sees the path. */
    public boolean covers(@NotNull UrlBuilder other) {
        // A null rest means the other path is not below this one.
        final UrlBuilder rest = other.subtract(path);
        // A non-recursive scope accepts a rest of depth at most 1.
        return rest != null && (mode == ScanMode.RECURSIVE || rest.getDepth() <= 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathScope other && path.equals(other.path) && mode == other.mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, mode);
    }

    @Override
    public String toString() {
        return (path.isRoot() ? "<root>" : path.getPath()) + (mode == ScanMode.RECURSIVE ? "/**" : "/*");
    }
}
