package norterex;

/** Rewrites a commit in the background. */
public interface EditTask extends BackgroundQuery {
}
