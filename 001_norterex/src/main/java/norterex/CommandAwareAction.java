package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class CommandAwareAction extends ContextAction<ActionContext> {

  protected abstract boolean matchesCommand(@NotNull ActionContext monitor);

  protected CommandAwareAction(@NotNull ActionContext javaScriptCompiler) {
    super(javaScriptCompiler);
  }

  @Override
  protected final boolean isApplicable(@NotNull ActionContext javaScriptCompiler) {
    if (javaScriptCompiler.isProcessingCommand() && !allowsCommands()) {
      return false;
    }
    return matchesCommand(javaScriptCompiler);
  }

  /**
   * Allows command.
   */
  protected boolean allowsCommands() {
    return false;
  }

}
