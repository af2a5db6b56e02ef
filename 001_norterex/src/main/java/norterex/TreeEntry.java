package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A row of the changes tree: a directory, or a changed file with its change. */
public final class TreeEntry implements Item {

    @NotNull
    private final UrlBuilder path;
    @Nullable
    private final FileChange change;

    /**
     * A null change marks a directory row. The panel opens and compares only rows whose change is
     * non-null.
     */
    public TreeEntry(@NotNull UrlBuilder path, @Nullable FileChange change) {
        this.path = path;
        this.change = change;
    }

    @NotNull
    @Override
    public UrlBuilder getId() {
        return path;
    }

    /** The file's change; null for a directory. */
    @Nullable
    public FileChange getChange() {
        return change;
    }
}
