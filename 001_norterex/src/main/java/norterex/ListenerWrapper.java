package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A listener that takes the lines of a process's outputs one at a time (they arrive from two threads) and logs them. */
public final class ListenerWrapper implements ProcessOutputListener {

    private static final Logger log = LoggerFactory.getLogger("norterex.operation.output");

    @NotNull
    private final ProcessOutputListener listener;

    private ListenerWrapper(@NotNull ProcessOutputListener listener) {
        this.listener = listener;
    }

    @NotNull
    public static ProcessOutputListener wrap(@NotNull ProcessOutputListener listener) {
        // An existing wrapper is returned as it is, so a listener is never wrapped twice.
        return listener instanceof ListenerWrapper ? listener : new ListenerWrapper(listener);
    }

    @Override
    public synchronized void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        log.debug(() -> "run " + command + " in " + workDir);
        listener.showExecutedCommand(workDir, command);
    }

    @Override
    public synchronized void onInfo(@NotNull String line) {
        listener.onInfo(line);
    }

    @Override
    public synchronized void onOutput(@NotNull String line) {
        log.debug(() -> "out: " + line);
        listener.onOutput(line);
    }

    @Override
    public synchronized void onError(@NotNull String line) {
        log.debug(() -> "err: " + line);
        listener.onError(line);
    }

    @Override
    public synchronized void onFinished() {
        // onFinished takes the same lock, so it cannot interleave with a line that is still being
        // passed on.
        listener.onFinished();
    }
}
