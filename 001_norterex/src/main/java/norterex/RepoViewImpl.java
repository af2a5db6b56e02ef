package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's view of a repository's pull requests: the model, and how the view shows it. */
record RepoViewImpl(@NotNull RepoModel2 model, boolean export, @Nullable Set filter, @NotNull DisplayOptions key, @NotNull ViewOptions options,
                    @NotNull AppContext context, @NotNull DialogResultHandler handler) implements RepoView {
}
