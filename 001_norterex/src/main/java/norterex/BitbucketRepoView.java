package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Bitbucket provider's view of a repository's pull requests: its state, as shown with the options. */
final class BitbucketRepoView implements RepoView {

    @NotNull
    final BitbucketState state;

    BitbucketRepoView(@NotNull BitbucketState state, boolean hidden, @Nullable Set branches, @NotNull DisplayOptions options, @NotNull ViewOptions viewOptions,
                      @NotNull AppContext context, @NotNull DialogResultHandler handler) {
        // Only the state is kept; the package-visible field is how others read it.
        this.state = state;
    }
}
