package norterex;

import org.jetbrains.annotations.Nullable;

/** A hosting provider's state entry; it may be about a commit of the repository. */
public interface ProviderEntry {

    /**
     * Null when the entry is about no commit; a merge always keeps such entries.
     */
    @Nullable
    RepoEntry getRepoEntry();
}
