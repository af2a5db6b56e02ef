package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of the log that is a pull request's head. */
public interface PullRequestInfo extends HostingInfo {

    @NotNull
    PullRequestProvider getProvider();

    @NotNull
    RefName getBranchName();

    /**
     * May be null; callers must handle a pull request with no API URL.
     */
    @Nullable
    ApiUrl getUrl();
}
