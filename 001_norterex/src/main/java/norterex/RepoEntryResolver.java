package norterex;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the hosted repository of an index of sites. */
final class RepoEntryResolver {

    private RepoEntryResolver() {
    }

    /** The first repository that the index binds a remote to; null if it has none. */
    @Nullable
    static RepoLink resolve(@NotNull SiteIndex index, @NotNull AppContext context) {
        // Sites are checked in the index's order. A site that is no remote binding, or binds no
        // repository, is skipped.
        for (Object site : index.getSites()) {
            if (site instanceof RemoteBinding binding && !binding.getRepositoryLinks().isEmpty()) {
                return binding.getRepositoryLinks().getFirst();
            }
        }
        return null;
    }
}
