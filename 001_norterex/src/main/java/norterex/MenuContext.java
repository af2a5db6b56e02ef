package norterex;

/** Where a menu of the branches view opens. */
public interface MenuContext {
}
