package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the change that sends a comment's text to the hosting provider. */
@FunctionalInterface
public interface CommentSubmitter {

    @NotNull
    Action submit(@NotNull RepositoryId repository, @NotNull String text, @NotNull RepoSource source, @NotNull AppContext context);
}
