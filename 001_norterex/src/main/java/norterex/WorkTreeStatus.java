package norterex;

import org.jetbrains.annotations.NotNull;

/** How a scanned working tree file differs from the index. */
public final class WorkTreeStatus {

    @NotNull
    private final WorkTreeChange change;

    /**
     * The change is fixed when the scan makes the status.
     */
    public WorkTreeStatus(@NotNull WorkTreeChange change) {
        this.change = change;
    }

    @NotNull
    public WorkTreeChange getChange() {
        return change;
    }
}
