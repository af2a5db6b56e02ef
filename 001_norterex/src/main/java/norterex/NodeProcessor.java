package norterex;

import org.jetbrains.annotations.NotNull;

/** Handles a commit of a {@link CommitGraph} walk; false ends the walk. */
interface NodeProcessor {
  /**
   * Return true to go on with the walk, false to end it.
   */
  boolean process(@NotNull Commit commit, @NotNull CommitGraph graph);
}
