package norterex;

/** What an action works on when the selection holds no refs: the current branch of the repository. */
@FunctionalInterface
public interface FallbackSelection {

    /**
     * When false, an action with no refs selected does not fall back to the current branch.
     */
    boolean isEnabled();
}
