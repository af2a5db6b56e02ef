package norterex;

import org.jetbrains.annotations.NotNull;

/** Follows a git command's progress. */
interface ProgressTask {

    /** Takes a line of git's output; true if it told progress. */
    boolean handle(@NotNull String line);
}
