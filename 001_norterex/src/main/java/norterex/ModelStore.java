package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * While {@link RepoModelBuilder} refreshes models it calls the callback methods of this interface, to synchronize its state
 * with the latest state.
 */
public interface ModelStore
{

  /**
   * Retrieve a stored {@link ModelResult} for a given location.
   *
   * @param location The model location to retrieve.
   * @return Returns the model result if any.
   */
  @Nullable
  ModelResult getModel(@NotNull RepoLocation location);

  /**
   * Stores the given model result.
   *
   * @param location    repoLocation
   * @param oldResult   The old result to be replaced.
   * @param newResult   The new result to be stored.
   * @param locker      Optional open {@link CommitMessageEditor} of the repository.
   * @param repoData    Optional repo data, given together with the {@code locker}.
   * @param justRefresh {@code true} for the final store after a refresh.
   * @return Returns the actual result stored into the model.
   */
  @NotNull
  ModelResult storeModel(@NotNull RepoLocation location, @NotNull ModelResult oldResult, @NotNull ModelResult newResult, @Nullable CommitMessageEditor locker, @Nullable RepoData repoData, boolean justRefresh);
}
