package norterex;

/** A node of the tree of review items (pull requests and their comments). */
public interface ReviewTreeNode {
}
