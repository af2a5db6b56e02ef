package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A directory of the merged tree index: its path, the paths it merges from, and its state. */
public interface TreeNodeLike {

    /**
     * The directory's own path. Other paths this directory merges from are in getParents.
     */
    @NotNull
    UrlBuilder getId();

    /**
     * A merged directory can come from several paths, so this list may hold more than one.
     */
    @NotNull
    List<UrlBuilder> getParents();

    boolean isConflicted();

    /** Whether the whole subtree below is known. */
    boolean isComplete();

    /** Visits the file entries and directories directly below that have the given name. */
    void visitChildren(@NotNull String name, @NotNull EntryVisitor visitor);

    /** Visits everything directly below, until the visitor returns false. */
    void visitAll(@NotNull EntryVisitor visitor);

    /** The index entry of the directory itself (e.g. a sparse directory entry), if there is one. */
    @Nullable
    DirEntry getFirstDirectory();
}
