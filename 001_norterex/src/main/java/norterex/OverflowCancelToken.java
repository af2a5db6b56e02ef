package norterex;

import org.jetbrains.annotations.NotNull;

/** Stops a command once one of its limited outputs has overflowed. */
final class OverflowCancelToken implements CancelToken {

    @NotNull
    private final LimitedOutputStream stdout;
    @NotNull
    private final LimitedOutputStream stderr;

    OverflowCancelToken(@NotNull LimitedOutputStream stdout, @NotNull LimitedOutputStream stderr) {
        this.stdout = stdout;
        this.stderr = stderr;
    }

    @Override
    public boolean isCancelled() {
        // Either output overflowing stops the whole command.
        return stdout.isCancelled() || stderr.isCancelled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // the limits hold whether or not the user may cancel
    }
}
