/*
 * Decides when an action on a RepositoryHolder applies: while a command is processing it applies
 * only if the subclass allows commands, and otherwise it defers to matchesCommand.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class CommandAwareAction extends ContextAction<RepositoryHolder> {

  protected abstract boolean matchesCommand(@NotNull RepositoryHolder monitor);

  protected CommandAwareAction(@NotNull RepositoryHolder javaScriptCompiler) {
    super(javaScriptCompiler);
  }

  @Override
  protected final boolean isApplicable(@NotNull RepositoryHolder javaScriptCompiler) {
    if (javaScriptCompiler.isProcessingCommand() && !allowsCommands()) {
      return false;
    }
    return matchesCommand(javaScriptCompiler);
  }

  /**
   * Allows command.
   */
  protected boolean allowsCommands() {
    // By default the action is blocked while a command runs.
    return false;
  }

}
