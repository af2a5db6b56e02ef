package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a running command is shown, and the signal that stops it if it may be stopped. */
public final class CommandInfo {

    @NotNull
    private final String title;
    /**
     * Null when the command may not be stopped.
     */
    @Nullable
    private final StopSignal stopSignal;

    /**
     * Without a stop signal, the command is shown but cannot be stopped.
     */
    public CommandInfo(@NotNull String title) {
        this(title, null);
    }

    public CommandInfo(@NotNull String title, @Nullable StopSignal stopSignal) {
        this.title = title;
        this.stopSignal = stopSignal;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public StopSignal getStopSignal() {
        return stopSignal;
    }
}
