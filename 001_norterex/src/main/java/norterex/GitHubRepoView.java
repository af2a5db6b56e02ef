package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The view of a repository's GitHub pull requests. */
final class GitHubRepoView implements RepoView {

    @NotNull
    final GitHubCommentCache cache;
    final boolean canRefresh;
    @Nullable
    final Set forRefs;

    /**
     * The three fields are final and set only here, so a view keeps the same cache, refresh flag
     * and refs for its whole life.
     */
    GitHubRepoView(@NotNull GitHubCommentCache cache, boolean canRefresh, @Nullable Set forRefs, @NotNull DisplayOptions key, @NotNull ViewOptions options,
                   @NotNull AppContext context, @NotNull DialogResultHandler handler) {
        this.cache = cache;
        this.canRefresh = canRefresh;
        this.forRefs = forRefs;
    }

    /** Whether comments can be added to any commit, not only to a pull request's: no, to a pull request's head. */
    static boolean isSupported() {
        // Constant, with no state consulted, so every repository gets the same answer.
        return false;
    }
}
