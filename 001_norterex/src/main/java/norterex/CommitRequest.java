package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Bundles commit-related parameters and data.
 */
class CommitRequest
{
  /**
   * Set once in the constructor and never changed.
   */
  private final Repository repo;
  private final CommitContext context;

  private final ForcePushDialogs settings;

  /**
   * @param repo repository to work on
   * @param context commit context
   * @param settings force push settings
   */
  public CommitRequest(@NotNull Repository repo, @NotNull CommitContext context, @NotNull ForcePushDialogs settings)
  {
    this.repo = repo;
    this.context = context;
    this.settings = settings;
  }

  /**
   * @return repository to work on
   */
  @NotNull
  public Repository getRepo()
  {
    return repo;
  }

  /**
   * @return commit context
   */
  @NotNull
  public CommitContext getContext()
  {
    return context;
  }

  /**
   * @return force push settings
   */
  @NotNull
  public ForcePushDialogs getSettings()
  {
    return settings;
  }

}
