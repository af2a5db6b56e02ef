package norterex;

/** A node of the branches view that the view shows as an item of its own. */
public interface NodeItem extends BrowserNode {
}
