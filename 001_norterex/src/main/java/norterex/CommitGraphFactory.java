package norterex;

/**
 * Implementations may fail with GitException while building the graph.
 */
public interface CommitGraphFactory {

  /**
   * Creates the commit graph.
   */
  CommitGraph createGraph() throws GitException;
}
