/*
 * Lets callers decide whether to accept a commit graph or a repository ref, on top of the log
 * filter callbacks it inherits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitFilter extends LogFilterCallbacks {

  /**
   * The shared default filter rejects every graph and ref.
   */
  public static final CommitFilter DEFAULT = new DefaultCommitFilter();

  boolean acceptGraph(@NotNull CommitGraph graph, boolean _committed);

  boolean acceptRef(@NotNull RepoSelection selection, @NotNull CommitMessageEditor editor, boolean show, boolean _committed);
}
