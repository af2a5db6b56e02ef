package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's pull request ref (e.g. {@code refs/pull/1/head}) at its commit, as the log shows it. */
public record GitLabItem(@NotNull RefName getRef, @NotNull ObjectId getCommit, @NotNull PullRequestProvider getProvider) {
}
