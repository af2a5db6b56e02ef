package norterex;

/** The order of the branches view's folders: folders with a lower order come first. */
public final class NodeOrder {

    /**
     * The order value that folder orders are set against.
     */
    public static final int BASE = 100;

    private NodeOrder() {
    }
}
