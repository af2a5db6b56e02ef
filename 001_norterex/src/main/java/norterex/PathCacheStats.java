package norterex;

/**
 * Holds statistical data for a created {@link SortedPathCache}.
 *
 */
public class PathCacheStats {
  final Counter created = new Counter();
  /**
   * SortedPathCache bumps this field directly. created is counted through a Counter handed to
   * PathTrie.
   */
  int reused;

  public int getReused() {
    return this.reused;
  }

  public int getCreated() {
    return this.created.get();
  }
}
