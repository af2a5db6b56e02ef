package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The upstream of a branch, as the repository's config names it and the refs hold it. */
public final class RefMatch {

    @NotNull
    private final RefName name;
    @Nullable
    private final RefEntry entry;

    private RefMatch(@NotNull RefName name, @Nullable RefEntry entry) {
        this.name = name;
        this.entry = entry;
    }

    /** The branch's upstream; null if it has none. */
    @Nullable
    public static RefMatch find(@NotNull RepoRef repository, @Nullable RefSnapshot refs, @NotNull RefName branch) {
        final RefName upstream = repository.getUpstream(branch);
        // Null only if the branch has no upstream; without refs a match is still returned, with a
        // null entry.
        return upstream != null ? new RefMatch(upstream, refs != null ? refs.getEntry(upstream) : null) : null;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    /** The upstream's entry of the refs; null if they lack it (not fetched yet). */
    @Nullable
    public RefEntry getEntry() {
        return entry;
    }
}
