package norterex;

/** How an opened repository is locked while in use: shared with other readers, or alone. */
public interface LockHandle {

    /** Only reads; others may read at the same time. */
    LockHandle READ = () -> true;
    /** Reads what git may write meanwhile (e.g. a status scan); held alone. */
    LockHandle DEFAULT = () -> false;

    /**
     * True for READ and false for DEFAULT; a lambda is enough to make another handle.
     */
    boolean isShared();
}
