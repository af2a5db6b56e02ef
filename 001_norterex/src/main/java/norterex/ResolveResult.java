package norterex;

import org.jetbrains.annotations.NotNull;

/** The ref entry that a ref name resolved to. */
public final class ResolveResult {

    @NotNull
    private final RefEntry entry;

    /**
     * Holds the entry unchanged for the caller.
     */
    public ResolveResult(@NotNull RefEntry entry) {
        this.entry = entry;
    }

    @NotNull
    public RefEntry getEntry() {
        return entry;
    }
}
