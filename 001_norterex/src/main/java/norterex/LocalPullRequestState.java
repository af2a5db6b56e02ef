package norterex;

/** How a fetched pull request differs from the hosted one; none if it is up to date. */
public enum LocalPullRequestState {
    /**
     * getState checks this before outdated, so it takes precedence.
     */
    conflicting,
    outdated
}
