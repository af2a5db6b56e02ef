package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pull request fetched into the repository, and whether it conflicts with or is behind the hosted one since. */
public record LocalPullRequest(@NotNull Target getTarget, boolean conflicting, boolean outdated) {

    /** The key of the pull request: its repository and number. */
    @NotNull
    public static String getKey(@NotNull Target target) {
        // For example, a repository shown as a/b with number 7 gives a/b#7.
        return target.getRepository() + "#" + target.getNumber();
    }

    public static boolean matches(@NotNull Target target, @NotNull String id) {
        // An id matches by its full key or by the bare number, so "7" matches number 7 in any
        // repository.
        return getKey(target).equals(id) || String.valueOf(target.getNumber()).equals(id);
    }

    /** The local branch a pull request is fetched to. */
    @NotNull
    public static RefName getBranchName(@NotNull PullRequestData info) {
        // For example, number 7 gives the branch pr/7; the repository is not part of the name.
        return RefName.ofBranch("pr/" + info.getTarget().getNumber());
    }

    /** Null if the fetched pull request can be worked on. */
    @Nullable
    public static LocalPullRequestState getState(@NotNull PullRequestData info, @NotNull LocalPullRequest local) {
        // Conflicting wins when both flags are set.
        return local.conflicting() ? LocalPullRequestState.conflicting : local.outdated() ? LocalPullRequestState.outdated : null;
    }
}
