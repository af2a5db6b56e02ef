package norterex;

/** The tooltip a tree view shows for its rows. */
public interface Tooltip {
}
