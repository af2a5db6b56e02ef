package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The view of a repository's Azure DevOps pull requests. */
final class AzureRepoView implements RepoView {

    /**
     * The repository whose pull requests the view shows; classes of the package read it directly.
     */
    @NotNull
    final AzureRepo repo;

    AzureRepoView(@NotNull AzureRepo repo, boolean commentOpen, @Nullable Set addComment, @NotNull DisplayOptions options, @NotNull ViewOptions viewOptions,
                  @NotNull AppContext context, @NotNull DialogResultHandler handler) {
        this.repo = repo;
    }
}
