package norterex;

/** How a menu bar is installed on a window, as its client configures it (a compare window keeps the defaults). */
public final class MenuBarOptions {
}
