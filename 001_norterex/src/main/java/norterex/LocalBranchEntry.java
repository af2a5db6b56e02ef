package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A local branch of the ref lists. */
public final class LocalBranchEntry extends CheckoutEntry {

    public LocalBranchEntry(@NotNull BlameLine commit, @NotNull RefName ref, boolean head, @Nullable TrackingInfo tracking, @NotNull BranchFlags flags) {
        // All state lives in CheckoutEntry; this type marks the ref as a local branch.
        super(commit, ref, head, tracking, flags);
    }
}
