package norterex;

/** The children of an expandable tree item. */
public interface ChildList {
}
