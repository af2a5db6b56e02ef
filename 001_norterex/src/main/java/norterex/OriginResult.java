package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An origin found in a changed file of a commit, or why none was looked for there. */
public final class OriginResult implements Modification {

    @NotNull
    private final FileChange change;
    @Nullable
    private final Origin origin;
    @Nullable
    private final ErrorInfo error;

    /**
     * Neither origin nor error is checked. Both may be null, and toString then prints null.
     */
    public OriginResult(@NotNull FileChange change, @Nullable Origin origin, @Nullable ErrorInfo error) {
        this.change = change;
        this.origin = origin;
        this.error = error;
    }

    @Nullable
    public Origin getOrigin() {
        return origin;
    }

    @Nullable
    public ErrorInfo getError() {
        return error;
    }

    @Override
    public String toString() {
        // Prints the origin when set; otherwise the error.
        return change.getPath() + ": " + (origin != null ? origin : error);
    }
}
