package norterex;

/** A repository or working tree as a node of the repositories view. */
public interface RepositoryNode extends ReviewRef {

    /** Whether the repository is open in this window only. */
    boolean isOpenOnlyHere();

    boolean isRemoved();
}
