package norterex;

import org.jetbrains.annotations.NotNull;

/** One run of a status scan below a directory, with what it covered. */
public final class ScanTask {

    @NotNull
    private final IndexEntry root;
    /**
     * Each task makes its own sink, so runs never share results.
     */
    private final StatusSink statusSink = new StatusSink();

    ScanTask(@NotNull IndexEntry root) {
        this.root = root;
    }

    @NotNull
    public IndexEntry getRoot() {
        return root;
    }

    @NotNull
    public StatusSink getStatusSink() {
        return statusSink;
    }
}
