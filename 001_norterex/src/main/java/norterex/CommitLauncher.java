package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Launches the commit dialog for a given context.
 *
 * @see #start(DialogResultHandler, Consumer)
 */
public final class CommitLauncher
{
  final private ReviewRef repository;
  final private RemoteConfig scope;

  final private RepositoryContext2 options;
  final private CommitDialogContext target;


  /**
   * Returns a launcher for the given repository.
   *
   * @see #start(DialogResultHandler, Consumer)
   */
  public CommitLauncher(@NotNull CommentCharProvider componentProvider, @NotNull RepositoryContext2 options,
    @NotNull CommitDialogContext target)
  {
    // The scope is taken from the provider's own remote config.
    this(componentProvider, componentProvider.getRemoteConfig(), options, target);
  }

  /**
   * Returns a launcher for the given repository.
   *
   * @see #start(DialogResultHandler, Consumer)
   */
  public CommitLauncher(@NotNull ReviewRef repository, @NotNull RemoteConfig scope, @NotNull RepositoryContext2 options,
    @NotNull CommitDialogContext target)
  {
    this.repository = repository;
    this.scope = scope;
    this.options = options;
    this.target = target;
  }

  /**
   * Starts the commit dialog request.
   */
  public void start(@NotNull DialogResultHandler resultHandler, @NotNull Consumer changeListener)
  {
    // A fresh request is built on every start, so one launcher can start the dialog repeatedly.
    CommitFactory creator = target.getCommitFactory();
    CommitDialogRequest request = new CommitDialogRequest(repository, scope, creator, options, target, resultHandler);
    request.start(new CommitDialogCallback(this, changeListener, request));
  }

  /** The repository whose commit the dialog edits. */
  @NotNull
  ReviewRef getRepository()
  {
    return repository;
  }

  /** Where the dialog takes commit messages and the program's services from. */
  @NotNull
  CommitDialogContext getContext()
  {
    return target;
  }
}
