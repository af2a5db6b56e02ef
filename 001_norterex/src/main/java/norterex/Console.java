package norterex;

import org.jetbrains.annotations.NotNull;

/** The output pane of a running command: git's output, messages, and a status line. */
public interface Console {

    /** Takes the output of the git commands run. */
    @NotNull
    ProcessOutputListener getOutputListener();

    /**
     * The tool's own messages, kept apart from git's output that goes to the listener.
     */
    void printInfo(@NotNull String message);

    void printError(@NotNull String message);

    void setStatus(@NotNull String status);
}
