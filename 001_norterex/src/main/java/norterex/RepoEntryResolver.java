package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the hosted repository of an index of sites. */
final class RepoEntryResolver {

    /** A repository and the account that hosts it. */
    private record Link(@NotNull RepositoryId getRepository, @NotNull SiteInfo getSource) implements RepoLink {
    }

    private RepoEntryResolver() {
    }

    /** The first repository of the index with the first account that hosts it; null if it has none. */
    @Nullable
    static RepoLink resolve(@NotNull SiteIndex index, @NotNull AppContext context) {
        for (RepoMatch match : (List<RepoMatch>) index.getSites()) {
            if (!match.getSites().isEmpty()) {
                return new Link(match.getRepoId(), ((SiteMatch) match.getSites().getFirst()).site);
            }
        }
        return null;
    }
}
