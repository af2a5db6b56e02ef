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
        return new FileNode(UrlBuilder.DEFAULT, owner, createData(path, configStore, RepoState.DEFAULT));
    }

    public static FileNode derive(FileNode data, TrailerContext context) {
        if (!context.hasEditor()) {
            return FileNode.createDefault(data.getPath(), data.getOwner(), context.getSettings().getConfigStore());
        }
        CommitMessageEditor editor = context.getEditor();
        WorkTree wt = editor.getWorkTree();
        return (FileNode) createNode(data.getPath(), data.ref.build(), editor, wt, context.getSettings().getRootPath(),
                n -> new FileNode(data.ref, (Repository) Check.notNull((Repository) data.ownerRef.get()), n));
    }

    public static FileNode createWithPath(Path path, UrlBuilder ref, Repository owner, CommitMessageEditor editor, @Nullable WorkTree wt, @Nullable Path other) {
        return (FileNode) createNode(path, ref.build(), editor, wt, other, n -> new FileNode(ref, owner, n));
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
        return ref.merge(other);
    }

    @NotNull
    public UrlBuilder getRef() {
        return ref;
    }

    @NotNull
    public ResolvedFile toResolvedFile() {
        return new ResolvedFile(this, UrlBuilder.DEFAULT);
    }
}
