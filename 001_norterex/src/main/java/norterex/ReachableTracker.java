package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commits of a repository that {@link ReachabilityWalker} walks started at. */
final class ReachableTracker {
  private final @NotNull Repository repository;
  /**
   * Ids only, so the same commit from different objects counts once.
   */
  private final Set<ObjectId> commits = new HashSet<>();

  ReachableTracker(@NotNull Repository repository) {
    this.repository = repository;
  }

  public void add(@NotNull Commit commit) {
    commits.add(commit.getId());
  }

  public boolean contains(@NotNull Commit commit) {
    return commits.contains(commit.getId());
  }

  @Override
  public String toString() {
    // For logs: the number of walk starts and the repository's path.
    return commits.size() + " walk starts in " + repository.getReviewRef().getPath();
  }
}
