/*
 * With tracking off, walk does nothing. Otherwise it visits the commit's graph, asserting that no
 * visited node is marked or already tracked, then adds the commit to the tracker unless it was
 * marked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ReachabilityWalker {
  private final ReachableTracker tracker;

  public ReachabilityWalker(@NotNull Repository store, boolean track) {
    if (!track) {
      tracker = null;
    } else {
      tracker = new ReachableTracker(store);
    }
  }

  public void walk(@NotNull Commit commit, @NotNull ObjectGraph graph) throws GitException {
    if (tracker == null) {
      return;
    }

    boolean visited = commit.isMarked();
    // An unmarked commit must not already be in the tracker.
    Check.isTrue(visited || !tracker.contains(commit));
    graph.visit(commit, (p, signature, doneCount) -> {
      Check.isTrue(!p.isMarked());
      Check.isTrue(!tracker.contains(p));

      return true;
    });

    if (!visited) {
      tracker.add(commit);
    }
  }
}
