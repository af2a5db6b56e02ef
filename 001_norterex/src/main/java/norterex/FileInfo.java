package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The file a view shows. */
public final class FileInfo {

    @NotNull
    private final RenameEntry file;

    public FileInfo(@NotNull RenameEntry file) {
        this.file = file;
    }

    /** The revision as a file entry. */
    @NotNull
    public static RenameEntry entryOf(@NotNull Revision revision) {
        // The entry's commit is built from the revision's commit id with an empty list.
        return new RenameEntry(new Commit(revision.getCommit(), List.of()), revision.getPath());
    }

    @NotNull
    public RenameEntry getFile() {
        return file;
    }
}
