/*
 * Mutable per-root holder that RepositoryModelManager fills lazily. Apart from commitsByKey, every
 * field starts null. Each state gets its own commit message state.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class RepositoryState {
  /**
   * The manager keys this map by hosting provider. A null value can be stored.
   */
  final Map/*<PullRequestProvider, RepoModel2>*/ commitsByKey = new HashMap();
  @Nullable
  ViewState viewState;
  @Nullable
  SelectionState selectionState;
  @Nullable
  FilterState filterState;
  @Nullable
  TreeState treeState;
  private final CommitMessageState commitMessage = new CommitMessageState();

  CommitMessageState getCommitMessage() {
    return commitMessage;
  }
}
