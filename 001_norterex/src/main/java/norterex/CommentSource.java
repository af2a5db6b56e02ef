package norterex;

/** The comments of a view, stepped through like changes. */
@FunctionalInterface
public interface CommentSource extends DiffSource {
}
