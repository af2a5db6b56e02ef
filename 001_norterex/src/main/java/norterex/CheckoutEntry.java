package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch of the ref lists that can be checked out, at its commit; the current one is marked as HEAD. */
public class CheckoutEntry extends RefEntry {

    @NotNull
    private final BlameLine commit;
    @NotNull
    private final RefName ref;
    private final boolean head;
    @Nullable
    private final TrackingInfo tracking;
    @NotNull
    private final BranchFlags flags;

    public CheckoutEntry(@NotNull BlameLine commit, @NotNull RefName ref, boolean head, @Nullable TrackingInfo tracking, @NotNull BranchFlags flags) {
        this.commit = commit;
        this.ref = ref;
        this.head = head;
        this.tracking = tracking;
        this.flags = flags;
    }

    @NotNull
    @Override
    public BlameLine getLine() {
        return commit;
    }

    /** Whether it is checked out. */
    public boolean isHead() {
        return head;
    }

    /** Its upstream, or null. */
    @Nullable
    public TrackingInfo getTracking() {
        return tracking;
    }

    @NotNull
    public BranchFlags getFlags() {
        return flags;
    }

    @NotNull
    public BranchInfo getInfo() {
        // Builds a new BranchInfo on each call.
        return new BranchInfo(ref);
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return ref;
    }

    @NotNull
    @Override
    public String getName() {
        // getName gives the short name and getFullName the full one, e.g. main against
        // refs/heads/main.
        return ref.getShortName();
    }

    @NotNull
    @Override
    public String getFullName() {
        return ref.getName();
    }

    @Override
    public boolean isLocal() {
        // Whether the entry is local is taken from the ref name itself.
        return ref.isLocal();
    }

    @Override
    public boolean isTag() {
        // Always false: these entries are branches, never tags.
        return false;
    }

    @Override
    public boolean isMapped() {
        return false;
    }

    @NotNull
    @Override
    public Object getValue() {
        // Callers get the RefName as the value, not the line.
        return ref;
    }

    @Override
    public String toString() {
        // For example, "main (HEAD)" for the checked out branch.
        return getName() + (head ? " (HEAD)" : "");
    }
}
