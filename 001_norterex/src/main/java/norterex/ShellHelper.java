package norterex;

/** Helps a view with its shell. */
public interface ShellHelper {
}
