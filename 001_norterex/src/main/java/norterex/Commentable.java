package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's pull request: what it is about and its state, each answered by the pull request itself. */
public interface Commentable extends PullRequestData, PullRequestStatus, Target {

    /**
     * The pull request answers for its data, status and target itself, so these are the same
     * object.
     */
    @NotNull
    default PullRequestData getInfo() {
        return this;
    }

    @NotNull
    default PullRequestStatus getStatus() {
        return this;
    }

    @Override
    @NotNull
    default Target getTarget() {
        return this;
    }
}
