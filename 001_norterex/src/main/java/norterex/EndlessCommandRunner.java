/*
 * Runs the busy loop for EndlessCommandAction, updating the console status on each pass and
 * returning no trailer action.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EndlessCommandRunner implements Command {

  final StopSignal stopSignal;
  final EndlessCommandAction owner;

  EndlessCommandRunner(EndlessCommandAction owner, StopSignal cr) {
    this.owner = owner;
    this.stopSignal = cr;
  }

  @NotNull
  @Override
  public Set getCommandKinds() {
    return Collections.singleton(CommandKind.getDefault().getId());
  }

  @Nullable
  @Override
  public TrailerAction execute(@NotNull RepositoryContext repository, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) {
    // Multiplying by 1000L keeps the math in long. With a duration of 5 seconds, due is now plus
    // 5000 ms.
    final long due = System.currentTimeMillis() + EndlessCommandAction.durationSeconds * 1000L;
    int count = 0;
    while (!stopSignal.isStopped()) {
      console.setStatus("Loop count " + count);
      // Counts 0, 100, 200 and so on each sleep 0.01 seconds, so the loop pauses briefly every
      // hundred passes.
      if (count % 100 == 0) {
        ThreadUtils.sleepSeconds(0.01);
      }
      if (System.currentTimeMillis() > due) {
        break;
      }
      count ++;
    }
    return null;
  }

}
