package norterex;

/** A node of a view's tree, e.g. a branch of the refs view. */
public interface TreeNode {
}
