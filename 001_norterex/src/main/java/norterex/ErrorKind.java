package norterex;

/** How a Git command ended. */
public enum ErrorKind {
    success,
    /**
     * Authentication failures are kept apart from all other failures.
     */
    failure_authentication,
    failure_other
}
