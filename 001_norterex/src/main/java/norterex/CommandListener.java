package norterex;

import org.jetbrains.annotations.NotNull;

/** Told before a git command runs. */
@FunctionalInterface
public interface CommandListener {

    /**
     * Called before the given executable runs a git command.
     */
    void executeCommand(@NotNull GitExecutable executable);
}
