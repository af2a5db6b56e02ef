package norterex;

import org.jetbrains.annotations.NotNull;

/** A working tree file's state: how the index differs from HEAD and how the file differs from the index. */
public final class FileState {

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
        return untracked ? FileStatus.added : workTree != FileStatus.unchanged ? workTree : index;
    }

    public boolean isUntracked() {
        return untracked;
    }

    public boolean isConflicting() {
        return conflicting;
    }

    @Override
    public String toString() {
        return untracked ? "untracked" : conflicting ? "conflict" : index + "/" + workTree;
    }
}
