package norterex;

/** Decorates the rows of a tree view. */
public interface Decorator {
}
