package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows which command line runs in which directory. */
public interface CommandLogger {

    /** Shows nothing. */
    CommandLogger NONE = (workDir, command) -> {
    };

    /**
     * workDir may be null when no directory is given.
     */
    void showExecutedCommand(@Nullable Path workDir, @NotNull List command);
}
