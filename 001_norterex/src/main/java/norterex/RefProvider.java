package norterex;

/** The refs of the nodes a tree view shows. */
public interface RefProvider {
}
