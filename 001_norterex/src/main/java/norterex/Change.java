package norterex;

/** A change that a list of changes shows (e.g. a modified file of a commit or of the working tree). */
public interface Change {
}
