/*
 * Starts a debugging command that keeps looping until it is stopped or a number of seconds set by
 * a preference has passed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class EndlessCommandAction extends ChangeAction {

  static final int durationSeconds = Preferences.getInt("debug.endlessCommand.duration", 0, Integer.MAX_VALUE, Integer.MAX_VALUE);

  @NotNull
  private final CommandRunner runner;

  public EndlessCommandAction(@NotNull CommandRunner runner) {
    super();
    this.runner = runner;
    setCheckState(CheckState.off);
  }

  /**
   * Runs a command that loops until stopped or the configured duration has passed.
   */
  @Override
  protected void perform() {
    // The runner's loop and the CommandInfo given to runner.run share one StopSignal.
    final StopSignal cr = StopSignal.create(true);
    EndlessCommandRunner processor = new EndlessCommandRunner(this, cr);
    runner.run(processor, new CommandInfo("Endless Command", cr));
  }

}
