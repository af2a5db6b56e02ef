package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes a git command's output on to a listener while collecting its error lines, so that a failure
 * can be reported with git's own message. Progress lines are taken by the progress handler.
 */
public class OutputHandler implements ProcessOutputListener {

    protected static final Logger log = LoggerFactory.getLogger("norterex.operation.cgit");

    @NotNull
    private final ProcessOutputListener listener;
    @Nullable
    private final ProgressHandler progress;
    private final boolean collectErrorsOnly;
    private final List<String> errorLines = new ArrayList<>();

    public OutputHandler(@NotNull ProcessOutputListener listener, @Nullable ProgressHandler progress) {
        this(listener, progress, false);
    }

    /**
     * @param collectErrorsOnly error lines are only collected for the failure, not passed on to the listener
     */
    public OutputHandler(@NotNull ProcessOutputListener listener, @Nullable ProgressHandler progress, boolean collectErrorsOnly) {
        this.listener = listener;
        this.progress = progress;
        this.collectErrorsOnly = collectErrorsOnly;
    }

    @Override
    public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        listener.showExecutedCommand(workDir, command);
    }

    @Override
    public void onInfo(@NotNull String line) {
        listener.onInfo(line);
    }

    @Override
    public void onOutput(@NotNull String line) {
        listener.onOutput(line);
    }

    @Override
    public void onError(@NotNull String line) {
        // Lines the progress handler takes are neither collected nor passed on.
        if (progress != null && progress.handle(line)) {
            return;
        }
        // Every access to errorLines locks it, so lines added while output is read are seen whole
        // by the readers below.
        synchronized (errorLines) {
            errorLines.add(line);
        }
        // With collectErrorsOnly the line is kept for the failure only.
        if (!collectErrorsOnly) {
            listener.onError(line);
        }
    }

    @Override
    public void onFinished() {
        listener.onFinished();
    }

    public boolean hasErrorOutput() {
        synchronized (errorLines) {
            return !errorLines.isEmpty();
        }
    }

    @Nullable
    public String getLastErrorLine() {
        synchronized (errorLines) {
            return errorLines.isEmpty() ? null : errorLines.getLast();
        }
    }

    /** Forgets the error lines so far (for an exit code that is no failure). */
    public void resetErrors() {
        synchronized (errorLines) {
            errorLines.clear();
        }
    }

    /** The error output so far, or null if there was none. */
    @Nullable
    public String getErrorText() {
        synchronized (errorLines) {
            return errorLines.isEmpty() ? null : String.join("\n", errorLines);
        }
    }

    /** The errors reported so far, or null if there were none. */
    @Nullable
    public ProcessResult currentResult() {
        synchronized (errorLines) {
            return errorLines.isEmpty() ? null : new ProcessResult(errorLines);
        }
    }

    /**
     * @return git's message about the failure (its first {@code fatal:} or {@code error:} line), or null if it gave none
     */
    @Nullable
    public String getErrorMessage(int exitCode) {
        synchronized (errorLines) {
            for (String line : errorLines) {
                // Only the first line with either prefix counts. "fatal: not a git repository"
                // gives "not a git repository".
                if (line.startsWith("fatal: ") || line.startsWith("error: ")) {
                    // The first space is the one right after the prefix, so the rest of the line
                    // is kept whole, spaces included.
                    return line.substring(line.indexOf(' ') + 1);
                }
            }
            return null;
        }
    }

    @NotNull
    public CommandException toException(@NotNull String commandLine, int exitCode) {
        final String message = getErrorMessage(exitCode);
        // Without such a line the message falls back to the command line and exit code, e.g. "'git
        // fetch' failed with exit code 128.". The full error text, or null, goes along.
        return new CommandException(message != null ? message : "'" + commandLine + "' failed with exit code " + exitCode + ".", getErrorText());
    }
}
