package norterex;

import org.jetbrains.annotations.NotNull;

/** What git is given to merge. */
final class MergeSources {

    private MergeSources() {
    }

    /** The commit, by its id. */
    @NotNull
    static MergeSource of(@NotNull CommitRef commit) {
        // A CommitRef is itself a MergeSource and is returned as it is.
        return commit;
    }
}
