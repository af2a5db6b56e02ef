package norterex;

/** The stashes of a view, stepped through like changes. */
@FunctionalInterface
public interface StashSource extends DiffSource {
}
