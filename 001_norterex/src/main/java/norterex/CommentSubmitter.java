package norterex;

import org.jetbrains.annotations.NotNull;

/** Sends a comment's text to the hosting provider. */
@FunctionalInterface
public interface CommentSubmitter {

    void submit(@NotNull RepositoryId repository, @NotNull String text, @NotNull RepoSource source, @NotNull TaskRequest rules);
}
