package norterex;

/** A node of the refs view that holds other nodes, e.g. a remote with its branches. */
public interface RefsTree extends TreeNode {
}
