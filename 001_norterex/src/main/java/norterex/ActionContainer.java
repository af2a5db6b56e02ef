package norterex;

/** Holds the actions a window's menus and shortcuts refer to. */
public interface ActionContainer {
}
