/*
 * Handles tree nodes by passing each node given to accept to the visitor's visitItem. It never
 * calls visitNode and reports itself as non-recursive.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefAcceptor implements TreeNodeHandler<RefVisitor> {
  final RefsTree target;

  RefAcceptor(RefsTree target) {
    this.target = target;
  }

  /**
   * Passes the tree node to the visitor.
   */
  @Override
  public void accept(@NotNull RefVisitor visitor, boolean reverse, @NotNull TreeNode repo) {
    visitor.visitItem(repo);
  }

  @Override
  public boolean isRecursive() {
    return false;
  }
}
