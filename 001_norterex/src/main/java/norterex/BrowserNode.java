package norterex;

/** A node of the branches view. */
public interface BrowserNode {
}
