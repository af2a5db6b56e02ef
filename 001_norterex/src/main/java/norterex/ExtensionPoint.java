package norterex;

/** A kind of contribution that parts of the program register for others to use. */
public interface ExtensionPoint {
}
