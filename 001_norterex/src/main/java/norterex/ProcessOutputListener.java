package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the lines a git process writes, and messages about its run. */
public interface ProcessOutputListener extends CommandLogger {

    /** Drops everything. */
    ProcessOutputListener SILENT = new ProcessOutputListener() {
        @Override
        public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        }

        @Override
        public void onInfo(@NotNull String line) {
        }

        @Override
        public void onOutput(@NotNull String line) {
        }

        @Override
        public void onError(@NotNull String line) {
        }

        @Override
        public void onFinished() {
        }
    };

    /** Writes everything to the application log. */
    ProcessOutputListener DEFAULT = new ProcessOutputListener() {
        // Every run shares this one logger.
        private final Logger log = LoggerFactory.getLogger("norterex.git.output");

        @Override
        public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
            // The whole command, arguments included, goes to the info log.
            log.info("Executing " + command + " in " + workDir);
        }

        @Override
        public void onInfo(@NotNull String line) {
            log.info(line);
        }

        @Override
        public void onOutput(@NotNull String line) {
            // At debug level, so a command's normal output stays out of the info log.
            log.debug(line);
        }

        @Override
        public void onError(@NotNull String line) {
            // At warn level, because git writes both errors and progress to its error output.
            log.warn(line);
        }

        // Nothing to flush; every line was logged as it came.
        @Override
        public void onFinished() {
        }
    };

    /** A message of the program itself about the run. */
    void onInfo(@NotNull String line);

    /** A line of the process's standard output. */
    void onOutput(@NotNull String line);

    /** A line of the process's error output. */
    void onError(@NotNull String line);

    /** The process has written all of its output. */
    void onFinished();
}
