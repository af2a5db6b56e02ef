package norterex;

import org.jetbrains.annotations.NotNull;

/** HEAD itself in the ref lists (when no branch is checked out). */
public abstract class HeadEntry extends CheckoutEntry {

    protected HeadEntry(@NotNull BlameLine commit) {
        // HEAD is not a branch, so it takes none of the branch flags.
        super(commit, RefName.HEAD, true, null, new BranchFlags(false, false, false, false));
    }
}
