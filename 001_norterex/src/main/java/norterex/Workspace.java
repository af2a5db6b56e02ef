package norterex;

/** The window whose views the commit actions work for. */
public class Workspace {
}
