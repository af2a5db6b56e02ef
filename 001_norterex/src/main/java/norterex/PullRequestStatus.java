package norterex;

/** The state of a hosted pull request. */
public interface PullRequestStatus {

    /**
     * Whether the pull request is still open on the host.
     */
    boolean isOpen();

    /** Whether the pull request's source branch is one of the repository's remotes' branches. */
    boolean isLinkedToBranch();
}
