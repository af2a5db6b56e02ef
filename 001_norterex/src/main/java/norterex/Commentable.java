package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's pull request: what it is about and its state. */
public interface Commentable {

    @NotNull
    PullRequestData getInfo();

    @NotNull
    PullRequestStatus getStatus();
}
