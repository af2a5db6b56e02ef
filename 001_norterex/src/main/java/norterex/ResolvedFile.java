package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class ResolvedFile implements FileReference {

    private final FileNode fileNode;
    private final UrlBuilder ref;

    protected ResolvedFile(@NotNull FileNode fileNode, @NotNull UrlBuilder ref) {
        this.fileNode = fileNode;
        this.ref = ref;
    }

    @NotNull
    public final FileNode getFileNode() {
        return fileNode;
    }

    @Override
    @NotNull
    public final UrlBuilder getRef() {
        return ref;
    }

    @Override
    @NotNull
    public LocationNode getNode() {
        return getFileNode();
    }

    @Override
    @NotNull
    public ReviewRef getLocation() {
        return getFileNode();
    }

    @NotNull
    @Override
    public final String getName() {
        return ref.getName();
    }

    @NotNull
    @Override
    public final String getDisplayName() {
        return RefNames.getDisplayName(ref);
    }

    @Override
    @NotNull
    public final Path resolvePath() {
        return fileNode.getPath(ref);
    }

    @Override
    public final boolean equals(Object o) {
        throw new UnknownTypeException();
    }

    @Override
    public final int hashCode() {
        throw new UnknownTypeException();
    }

    @Override
    public final String toString() {
        return "[" + fileNode + "] " + ref;
    }

}
