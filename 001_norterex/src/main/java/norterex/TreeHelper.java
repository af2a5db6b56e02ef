package norterex;

/** Helps a tree view with its SWT tree. */
public interface TreeHelper {
}
