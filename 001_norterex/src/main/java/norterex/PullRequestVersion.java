package norterex;

import org.jetbrains.annotations.NotNull;

/** A version of a pull request: a commit its source branch had. */
public record PullRequestVersion(@NotNull PullRequest getPullRequest, @NotNull CommitInfo getCommit) {
}
