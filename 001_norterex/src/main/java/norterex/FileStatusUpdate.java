package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file that a status scan found, with its state in the index and in the working tree. */
public final class FileStatusUpdate {

    @NotNull
    private final UrlBuilder file;
    @NotNull
    private final FileState state;

    public FileStatusUpdate(@NotNull UrlBuilder file, @NotNull FileState state) {
        this.file = file;
        this.state = state;
    }

    @NotNull
    public UrlBuilder getFile() {
        return file;
    }

    @NotNull
    public FileState getState() {
        return state;
    }

    /** Null if the working tree file matches the index. */
    @Nullable
    public WorkTreeStatus getWorkTreeStatus() {
        // A conflict reports UNMERGED whatever the working tree status is.
        if (state.isConflicting()) {
            return new WorkTreeStatus(WorkTreeChange.UNMERGED);
        }
        return switch (state.getWorkTreeStatus()) {
            case unchanged -> null;
            case removed -> new WorkTreeStatus(WorkTreeChange.DELETED);
            // added, intentToAdd and modified all show as MODIFIED in the working tree.
            default -> new WorkTreeStatus(WorkTreeChange.MODIFIED);
        };
    }

    @NotNull
    public IndexStatus getIndexStatus() {
        // The switch has no default, so a new FileStatus constant must be mapped here before this
        // compiles.
        return new IndexStatus(switch (state.getIndexStatus()) {
            case unchanged -> IndexState.UNCHANGED;
            case added, intentToAdd -> IndexState.ADDED;
            case removed -> IndexState.DELETED;
            case modified -> IndexState.MODIFIED;
        });
    }

    @Override
    public String toString() {
        return file + " " + state;
    }
}
