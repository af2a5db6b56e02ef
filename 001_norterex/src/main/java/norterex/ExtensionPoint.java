package norterex;

/** A kind of contribution that the program's parts make to its views (e.g. the commit to select after a command). */
public interface ExtensionPoint {
}
