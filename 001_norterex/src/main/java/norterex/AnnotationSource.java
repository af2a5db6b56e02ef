package norterex;

/** The annotations of a view, stepped through like changes. */
@FunctionalInterface
public interface AnnotationSource extends DiffSource {
}
