package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The change that sends a comment's text to the hosting provider; null if there is none. */
@FunctionalInterface
public interface CommentSubmitter {

    /**
     * The repository may be null. The result is null when there is nothing to send.
     */
    @Nullable
    Action submit(@Nullable RepositoryId repository, @NotNull String text, @NotNull RepoSource source, @NotNull AppContext context);
}
