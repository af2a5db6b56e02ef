package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A merge request as GitLab's API describes it: its project, number (iid), title, description, branches, head commit and page. */
public record GitLabNote(@NotNull Project getProject, long iid, @NotNull String title, @NotNull String description, @NotNull String sourceBranch,
                         @NotNull String targetBranch, @NotNull String sha, @Nullable String webUrl) {

    /** The project a merge request is in. */
    public record Project(@NotNull RepoId getRepoAccount) {
    }
}
