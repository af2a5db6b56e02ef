package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch as the ref lists know it. */
public final class BranchInfo {

    @NotNull
    private final RefName ref;

    /**
     * The ref serves as the lookup key and, shortened, as the display text.
     */
    public BranchInfo(@NotNull RefName ref) {
        this.ref = ref;
    }

    /** What the branch's visibility is looked up by. */
    @NotNull
    public RefName getKey() {
        return ref;
    }

    /**
     * Shows the short name in lists, while the full ref stays the key.
     */
    @Override
    public String toString() {
        return ref.getShortName();
    }
}
