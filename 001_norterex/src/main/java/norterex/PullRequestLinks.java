package norterex;

import org.jetbrains.annotations.NotNull;

/** The links of the distributed reviews' pull requests. */
final class PullRequestLinks {

    private PullRequestLinks() {
    }

    @NotNull
    static LinkTarget forPullRequest(@NotNull PullRequest pullRequest) {
        // The id goes after "?" in its string form, with no encoding.
        return new LinkTarget("norterex://pullRequest?" + pullRequest.getId());
    }
}
