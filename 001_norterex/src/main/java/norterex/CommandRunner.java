package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs a command on the current repository in the background, shown as the info says. */
public interface CommandRunner {

    /**
     * Returns before the command finishes, since it runs in the background.
     */
    void run(@NotNull Command command, @NotNull CommandInfo info);
}
