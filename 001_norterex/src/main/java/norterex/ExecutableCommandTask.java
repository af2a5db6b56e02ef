package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs git commands through the program's git executable. */
public final class ExecutableCommandTask implements CommandTask {

    @NotNull
    private final GitExecutable executable;

    public ExecutableCommandTask(@NotNull GitExecutable executable) {
        this.executable = executable;
    }

    @Nullable
    @Override
    public String getVersion() throws GitProcessException, GitNotFoundException {
        return executable.getVersion();
    }

    @Override
    public int run(@NotNull GitArgs args, @NotNull Path workDir, @Nullable Consumer processCallback, @NotNull OutputStream stdout, @NotNull OutputStream stderr,
        @NotNull InputStream stdin, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger logger, boolean ignoreOutput) {
        // With ignoreOutput, stdout is replaced by a null stream, while stderr is still written.
        if (!ignoreOutput) {
            return executable.runCommand(args, workDir, processCallback, stdout, stderr, stdin, options, cancelToken, logger, Collections.emptyList(), false);
        }
        try {
            return executable.runCommand(args, workDir, processCallback, OutputStream.nullOutputStream(), stderr, stdin, options, cancelToken, logger, Collections.emptyList(), false);
        } finally {
            // The caller's stdout is closed even though nothing was written to it, whether the run
            // returns or throws.
            IoUtil.closeQuietly(stdout);
        }
    }
}
