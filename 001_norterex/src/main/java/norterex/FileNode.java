package norterex;

import java.lang.ref.WeakReference;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileNode extends LocationNode {

    private final WeakReference ownerRef;
    private final UrlBuilder ref;

    public static FileNode create(Path path, UrlBuilder ref, Repository owner, @NotNull ConfigStore configStore) {
        return new FileNode(ref, owner, createData(path, configStore, null));
    }

    public static FileNode createDefault(Path path, @Nullable Repository owner, @NotNull ConfigStore configStore) {
        return new FileNode(UrlBuilder.ROOT, owner, createData(path, configStore, RepoState.DEFAULT));
    }

    public static FileNode derive(FileNode data, TrailerContext context) {
        if (!context.isValid()) {
            return FileNode.createDefault(data.getPath(), data.getOwner(), context.getRepoHandle().getConfigSource());
        }
        CommitMessageEditor editor = context.getRepoHandle();
        WorkTree wt = editor.getWorkTree();
        return (FileNode) createNode(data.getPath(), data.ref.normalized(), editor, wt, context.getRepoPath(),
                n -> new FileNode(data.ref, (Repository) Check.notNull((Repository) data.ownerRef.get()), n));
    }

    public static FileNode createWithPath(Path path, UrlBuilder ref, Repository owner, CommitMessageEditor editor, @Nullable WorkTree wt, @Nullable Path other) {
        return (FileNode) createNode(path, ref.normalized(), editor, wt, other, n -> new FileNode(ref, owner, n));
    }

    private FileNode(@NotNull UrlBuilder ref, @Nullable Repository owner, @NotNull LocationData parent) {
        super(parent);
        this.ownerRef = new WeakReference(owner);
        this.ref = ref;
    }

    @Nullable
    public Repository getOwner() {
        return (Repository) ownerRef.get();
    }

    public UrlBuilder mergeRef(UrlBuilder other) {
        return ref.combine(other);
    }

    @NotNull
    public UrlBuilder getRef() {
        return ref;
    }

    @NotNull
    public ResolvedFile toResolvedFile() {
        return new ResolvedFile(this, UrlBuilder.ROOT);
    }
}
