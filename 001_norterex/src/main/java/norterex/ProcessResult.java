package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a running git command has reported as errors so far. */
public final class ProcessResult {

    @NotNull
    private final List<String> errorLines;

    public ProcessResult(@NotNull List<String> errorLines) {
        // A snapshot the caller's later changes do not reach. List.copyOf throws on null elements.
        this.errorLines = List.copyOf(errorLines);
    }

    @NotNull
    public List<String> getErrorLines() {
        return errorLines;
    }

    @Override
    public String toString() {
        // One error per line. No errors gives an empty string.
        return String.join("\n", errorLines);
    }
}
