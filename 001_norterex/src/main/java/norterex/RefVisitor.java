package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visitor for the items and nodes of a tree.
 */
public interface RefVisitor {

  void visitItem(@NotNull TreeNode item);

  /**
   * Called with a subtree node rather than a single item.
   */
  void visitNode(@NotNull RefsTree node);

}
