/*
 * A persistent node built on one RevisionPath. Its ref comes from that base, its tree is a new
 * RevisionTreeImpl over the base's ref, and its description is null. Each of its four revision
 * accessors (null, zero, unknown, empty) returns UrlBuilder.ROOT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRevisionNode implements RevisionSource, NodeDescriptor {

    private final RevisionPath base;

    protected BaseRevisionNode(@NotNull RevisionPath base) {
        this.base = base;
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final RevisionTree createTree() {
        // The tree starts at ROOT of the base ref, whatever revision the base path itself carries.
        return new RevisionTreeImpl(base.getRef(), UrlBuilder.ROOT);
    }

    @Override
    @NotNull
    public final UrlBuilder getNullRevision() {
        return UrlBuilder.ROOT;
    }

    @Override
    public final UrlBuilder getZeroRevision() {
        return UrlBuilder.ROOT;
    }

    @Override
    @Nullable
    public final String getDescription() {
        return null;
    }

    @Override
    @NotNull
    public final UrlBuilder getUnknownRevision() {
        return UrlBuilder.ROOT;
    }

    @Override
    @NotNull
    public ReviewRef getRef() {
        return base.getRef();
    }

    public final UrlBuilder getEmptyRevision() {
        return UrlBuilder.ROOT;
    }

    @NotNull
    public final RevisionPath getBase() {
        return base;
    }
}
