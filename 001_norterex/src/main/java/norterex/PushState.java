package norterex;

/** Whether a commit is known to a remote: reachable from one of the remote-tracking branches. */
public enum PushState {
    /**
     * Not reachable from any remote-tracking branch.
     */
    unpushed,
    pushed
}
