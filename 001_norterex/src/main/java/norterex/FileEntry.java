package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A changed file of the working tree, as the changes view lists it: its path and how it differs from the index and HEAD. */
public final class FileEntry {

    @NotNull
    private final UrlBuilder path;
    @NotNull
    private final FileState state;

    public FileEntry(@NotNull UrlBuilder path, @NotNull FileState state) {
        this.path = path;
        this.state = state;
    }

    /** The changed, untracked and conflicting files of the working tree that the model found. */
    @NotNull
    public static List<FileEntry> listOf(@Nullable ModelResult result) {
        final List<FileEntry> entries = new ArrayList<>();
        // A null result gives an empty list.
        for (ModelEntry entry : result != null ? result.getEntries() : List.<ModelEntry>of()) {
            // Model entries without a state are not listed.
            if (entry.getState() != null) {
                entries.add(new FileEntry(entry.getPath(), entry.getState()));
            }
        }
        return entries;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    @NotNull
    public FileState getState() {
        return state;
    }

    @NotNull
    public ConflictStatus getStatus() {
        // Any conflicting state is UNMERGED; everything else is NONE.
        return state.isConflicting() ? ConflictStatus.UNMERGED : ConflictStatus.NONE;
    }

    /** The path as git's commands take it. */
    @NotNull
    public String getPathSpec() {
        return path.getPath();
    }

    @Override
    public boolean equals(Object o) {
        // States are compared by their string form. The case change and the index path are not
        // compared.
        return o instanceof FileEntry other && path.equals(other.path) && state.toString().equals(other.state.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, which equal entries share.
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        return path + " (" + state + ")";
    }

    /**
     * The two-argument constructor leaves these as none and null.
     */
    @NotNull
    private CaseChangeState caseChange = CaseChangeState.none;
    @Nullable
    private RepoPath indexPath;

    /** A file whose name differs from the index's only in case: the path the index has (see {@link CaseChangeState}). */
    public FileEntry(@NotNull UrlBuilder path, @NotNull FileState state, @NotNull CaseChangeState caseChange, @Nullable RepoPath indexPath) {
        this(path, state);
        this.caseChange = caseChange;
        this.indexPath = indexPath;
    }

    @NotNull
    public CaseChangeState getCaseChangeState() {
        return caseChange;
    }

    /** The path in the index: the same as in the working tree unless the case differs. */
    @NotNull
    public RepoPath getIndexPath() {
        // Without an index path, the working-tree path is used.
        return indexPath != null ? indexPath : getWorkingTreePath();
    }

    @NotNull
    public RepoPath getWorkingTreePath() {
        return RepoPath.of(path);
    }
}
