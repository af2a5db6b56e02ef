package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hands each line of standard output to {@link #processLine}; everything else goes on to the target listener. */
public class LineOutputListener implements ProcessOutputListener {

    @NotNull
    private final ProcessOutputListener target;

    protected LineOutputListener(@NotNull ProcessOutputListener target) {
        this.target = target;
    }

    /** Passes the line on to the target. */
    public void processLine(@NotNull String line) {
        // Subclasses override this; calling super passes the line on.
        target.onOutput(line);
    }

    @Override
    public void onOutput(@NotNull String line) {
        // Only standard output goes through processLine; info and error lines bypass it.
        processLine(line);
    }

    @Override
    public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        target.showExecutedCommand(workDir, command);
    }

    @Override
    public void onInfo(@NotNull String line) {
        target.onInfo(line);
    }

    @Override
    public void onError(@NotNull String line) {
        target.onError(line);
    }

    @Override
    public void onFinished() {
        target.onFinished();
    }
}
