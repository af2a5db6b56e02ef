package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a hosting provider tells about a pull request. */
public interface PullRequestData {

    @NotNull
    Target getTarget();

    @NotNull
    BranchSpec getSourceBranch();

    /**
     * May be null; callers must handle a pull request with no web URL.
     */
    @Nullable
    String getWebUrl();
}
