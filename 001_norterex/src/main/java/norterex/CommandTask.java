package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs git commands for the command classes. */
public interface CommandTask {

    /** The version of git, like {@code 2.39.5}, or null if unknown. */
    @Nullable
    String getVersion() throws GitProcessException, GitNotFoundException;

    /**
     * Runs git with the arguments in the directory.
     *
     * @param processCallback may change the environment of the process
     * @param ignoreOutput    drops the standard output
     * @return git's exit code
     */
    int run(@NotNull GitArgs args, @NotNull Path workDir, @Nullable Consumer processCallback, @NotNull OutputStream stdout, @NotNull OutputStream stderr,
        @NotNull InputStream stdin, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger logger, boolean ignoreOutput);
}
