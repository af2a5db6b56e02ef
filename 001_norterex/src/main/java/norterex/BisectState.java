package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Whether a working tree is in a bisect, as its repository directory shows. */
public enum BisectState {
    NONE,
    BISECTING,
    /** Git has found the first bad commit; the bisect goes on until it is left. */
    FINISHED;

    /** The state of the working tree whose (per-worktree) repository directory is given. */
    @NotNull
    static BisectState read(@NotNull Path gitDir) {
        // Without BISECT_START there is no bisect, and the log is not read.
        if (!Files.exists(gitDir.resolve("BISECT_START"))) {
            return NONE;
        }
        try {
            // A line starting "# first " in BISECT_LOG means git has named the first bad commit.
            return Files.readAllLines(gitDir.resolve("BISECT_LOG"), StandardCharsets.UTF_8).stream().anyMatch(line -> line.startsWith("# first "))
                   ? FINISHED : BISECTING;
        } catch (IOException e) {
            // BISECT_START exists, so an unreadable log still counts as a running bisect.
            return BISECTING;
        }
    }
}
