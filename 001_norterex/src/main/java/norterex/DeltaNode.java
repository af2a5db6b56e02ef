/*
 * Immutable node of a delta chain holding pack offset, size and depth, with a link to its parent
 * node, which may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class DeltaNode
{
  public final DeltaNode parent;
  public final long offset;
  public final int size;
  public final int depth;

  DeltaNode(@Nullable DeltaNode parent, long offset, int size, int depth)
  {
    this.parent = parent;
    this.offset = offset;
    this.size = size;
    this.depth = depth;
  }
}
