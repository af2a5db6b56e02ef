package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the hosted repository of an index of sites. */
final class RepoEntryResolver {

    private RepoEntryResolver() {
    }

    /** The first repository of the index; null if it has none. */
    @Nullable
    static RepoLink resolve(@NotNull SiteIndex index, @NotNull AppContext context) {
        final List<RepositoryId> ids = SiteIndex.getRepoIds(index);
        return ids.isEmpty() ? null : ids::getFirst;
    }
}
