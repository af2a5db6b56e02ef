package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A working tree file's state: how the index differs from HEAD and how the file differs from the index. */
public final class FileState {

    /** A tracked file as the index has it. */
    public static final Set<FileState> UNMODIFIED = Set.of(new FileState(FileStatus.unchanged, FileStatus.unchanged, false, false));
    /** A tracked file the working tree lacks. */
    public static final FileState MISSING = new FileState(FileStatus.unchanged, FileStatus.removed, false, false);
    /**
     * Both statuses are unchanged, yet getStatus reports it as added.
     */
    public static final FileState UNTRACKED = new FileState(FileStatus.unchanged, FileStatus.unchanged, true, false);

    @NotNull
    private final FileStatus index;
    @NotNull
    private final FileStatus workTree;
    private final boolean untracked;
    private final boolean conflicting;

    public FileState(@NotNull FileStatus index, @NotNull FileStatus workTree, boolean untracked, boolean conflicting) {
        this.index = index;
        this.workTree = workTree;
        this.untracked = untracked;
        this.conflicting = conflicting;
    }

    @NotNull
    public FileStatus getIndexStatus() {
        return index;
    }

    @NotNull
    public FileStatus getWorkTreeStatus() {
        return workTree;
    }

    /** The change the file shows as a whole: its working tree change, or else its staged one. */
    @NotNull
    public FileStatus getStatus() {
        // Untracked wins, then a working tree change, then the index change: index added with work
        // tree modified shows as modified.
        return untracked ? FileStatus.added : workTree != FileStatus.unchanged ? workTree : index;
    }

    public boolean isUntracked() {
        return untracked;
    }

    public boolean isConflicting() {
        return conflicting;
    }

    @NotNull
    public static Set<FileState> union(@NotNull Set<FileState> states, @NotNull Set<FileState> more) {
        return Sorting.union(states, more);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileState other && index == other.index && workTree == other.workTree && untracked == other.untracked
               && conflicting == other.conflicting;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, workTree, untracked, conflicting);
    }

    @Override
    public String toString() {
        // A conflicting untracked file prints as untracked; otherwise the index and work tree
        // statuses are printed, e.g. modified/unchanged.
        return untracked ? "untracked" : conflicting ? "conflict" : index + "/" + workTree;
    }
}
