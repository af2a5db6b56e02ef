/*
 * Defines a named UI action that opens the token-generation dialog. It keeps the callback and
 * collaborators only to pass them unchanged into each new dialog.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class GenerateTokenAction extends ChangeAction
{
  private final TokenCallback callback;
  private final ProxySettings context;
  private final TrackedStore taskRunner;
  private final Executor executor;
  private final FingerprintStore connectionFactory;
  private final DialogResultHandler progress;

  public GenerateTokenAction( @NotNull TokenCallback callback, @NotNull ProxySettings context,
                              @NotNull TrackedStore taskRunner,
                              @NotNull Executor executor,
                              @NotNull FingerprintStore connectionFactory,
                              @NotNull DialogResultHandler progress )
  {
    this.callback = callback;
    this.context = context;
    this.taskRunner = taskRunner;
    this.executor = executor;
    this.connectionFactory = connectionFactory;
    this.progress = progress;

    this.setName( "Generate Token" );
  }

  @Override
  protected void perform()
  {
    // Each invocation builds and opens a new dialog, so no dialog state carries over between runs.
    new GenerateTokenDialog( this.callback,
      this.context,
      this.taskRunner,
      this.executor,
      this.connectionFactory,
      this.progress ).open();
  }
}
