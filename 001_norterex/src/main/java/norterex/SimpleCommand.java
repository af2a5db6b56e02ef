package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command that runs in the background and leaves the window something to do (e.g. open a window); failures are reported. */
abstract class SimpleCommand {

    protected static final Logger logger = LoggerFactory.getLogger("norterex.command");

    @Nullable
    protected abstract TrailerAction perform(@NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException;

    /** Runs the command on the executor, then what it leaves on the UI thread. */
    final void run(@NotNull Executor executor, @NotNull DialogResultHandler dialogs) {
        // perform runs on the executor's thread. Only the action it returns and the error report
        // are handed to the UI thread.
        executor.execute(() -> {
            try {
                final TrailerAction then = perform(Mode.NONE, CancelToken.NONE);
                if (then != null) {
                    Hook.runInUi(() -> then.run(dialogs));
                }
            } catch (GitException e) {
                logger.debug(e);
                Hook.runInUi(() -> ErrorReporter.report(e, true, dialogs));
            }
        });
    }
}
