/*
 * Describes a position reached from a repository ref by applying revisions. Each withRevision
 * result links to its parent, keeps the chain's original path, resolves a new FileLocation ref and
 * carries the combined revision. intersect walks one chain's parents until the revision difference
 * is ROOT. Equality compares ref paths, parents (recursively), path and revision.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RevisionPath {
    private final ReviewRef ref;
    private final RevisionPath parent;
    private final Path path;
    private final UrlBuilder revision;

    public static RevisionPath ofRef(@NotNull ReviewRef ref) {
        return new RevisionPath(ref, null, ref.getPath(), UrlBuilder.ROOT);
    }

    public static RevisionPath withRevision(@NotNull RevisionPath basePath, @NotNull UrlBuilder revision) {
        Path oldResolved = basePath.ref.getPath();
        FileLocation newResolved = new FileLocation(UrlBuilder.resolve(oldResolved, revision));
        // The new ref's location is the base ref's path resolved with the revision, while path
        // stays the chain's original one.
        return new RevisionPath(newResolved, basePath, basePath.path, basePath.revision.combine(revision));
    }

    @NotNull
    public static RevisionPath intersect(@NotNull RevisionPath ref1, @NotNull RevisionPath ref2) {
        UrlBuilder intersection =
                (UrlBuilder) Check.notNull(ref1.revision.subtract(ref2.revision));
        // A ROOT difference requires the same object on both sides, and the result is a fresh root
        // path for ref1's ref.
        if (intersection.isRoot()) {
            Check.isTrue(ref1 == ref2);
            return new RevisionPath(ref1.ref, null, ref1.ref.getPath(), UrlBuilder.ROOT);
        }
        // Otherwise the method recurses on ref1's parent and builds on top of the result, with the
        // difference as the revision.
        RevisionPath p = intersect(ref1.parent, ref2);
        return new RevisionPath(ref1.ref, p, p.path, intersection);
    }

    private RevisionPath(@NotNull ReviewRef ref, @Nullable RevisionPath parent, @NotNull Path path, @NotNull UrlBuilder revision) {
        this.ref = ref;
        this.parent = parent;
        this.path = path;
        this.revision = revision;
    }

    @Override
    public String toString() {
        return ref.getPath() + " [" + revision + "]";
    }

    @Override
    public int hashCode() {
        // The parent is left out of the hash; this stays consistent with equals, because equal
        // objects share every hashed part.
        return ref.getPath().hashCode() ^ path.hashCode() ^ revision.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != RevisionPath.class) {
            return false;
        }
        RevisionPath r = (RevisionPath) o;
        return Objects.equals(ref.getPath(), r.ref.getPath()) && Objects.equals(parent, r.parent)
                && Objects.equals(path, r.path) && Objects.equals(revision, r.revision);
    }

    @NotNull
    public UrlBuilder getRevision() {
        return revision;
    }

    @NotNull
    public ReviewRef getRef() {
        return ref;
    }

    @NotNull
    public Path getResolvedPath() {
        return ref.getPath();
    }

    @Nullable
    public RevisionPath getParent() {
        return parent;
    }

    @NotNull
    public Path getPath() {
        return path;
    }
}
