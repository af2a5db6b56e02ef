package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An item of a repository's log: a commit, or a range of commits, at a path. */
public abstract class ItemBase {

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final UrlBuilder path;
    @NotNull
    private final EntryType type;

    /**
     * Only the repository, path and type are kept; they make up toString.
     */
    protected ItemBase(@NotNull ReviewRef repository, @NotNull UrlBuilder path, @NotNull EntryType type, @NotNull ItemContext context,
                       @Nullable ItemInfo info, @NotNull ItemOptions options) {
        this.repository = repository;
        this.path = path;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " " + path + " in " + repository.getPath();
    }
}
