package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Bitbucket Server provider's view of a repository's pull requests: its state, as shown with the options. */
final class StashRepoView implements RepoView {

    @NotNull
    final StashRepositoryState state;

    StashRepoView(@NotNull StashRepositoryState state, boolean editable, @Nullable Set<RefEntry> selection, @NotNull DisplayOptions options,
                  @NotNull ViewOptions listener, @NotNull AppContext context, @NotNull DialogResultHandler handler) {
        // The view keeps this state object itself, not a copy, so later changes to it show through
        // the view.
        this.state = state;
    }
}
