package norterex;

/**
 * A marker drawn beside a line of a {@link LineSource}, before or after its text.
 */
public interface Annotation {
}
