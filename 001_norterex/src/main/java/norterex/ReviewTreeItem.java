package norterex;

/** A top-level item of the tree of review items. */
public interface ReviewTreeItem extends ReviewTreeNode, MatchSpec {
}
