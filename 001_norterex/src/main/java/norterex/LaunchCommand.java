package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a start asks for: open a repository window, or a log, blame or DeepGit window. */
public enum LaunchCommand {
    open("open"),
    log("log"),
    blame("blame"),
    deepGit("deepgit");

    @NotNull
    private final String name;

    LaunchCommand(@NotNull String name) {
        this.name = name;
    }

    /** The command for the word on the command line; null if the word names no command (open is implied). */
    @Nullable
    public static LaunchCommand fromName(@NotNull String name) {
        // Names are matched case-sensitively.
        for (LaunchCommand command : values()) {
            // Open is never matched, so "open" on the command line gives null like an unknown
            // word.
            if (command != open && command.name.equals(name)) {
                return command;
            }
        }
        return null;
    }
}
