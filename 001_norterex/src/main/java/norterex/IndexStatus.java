package norterex;

import org.jetbrains.annotations.NotNull;

/** How a scanned file's index entry differs from HEAD. */
public final class IndexStatus {

    /**
     * Set once at construction; the class has no setter.
     */
    @NotNull
    private final IndexState state;

    public IndexStatus(@NotNull IndexState state) {
        this.state = state;
    }

    @NotNull
    public IndexState getState() {
        return state;
    }
}
