package norterex;

import org.jetbrains.annotations.NotNull;

/** HEAD when no branch is checked out: the commit it points to. */
public final class DetachedHeadEntry extends CheckoutEntry {

    public DetachedHeadEntry(@NotNull BlameLine commit) {
        super(commit, RefName.HEAD, true, null, new BranchFlags(false, false, false, false));
    }

    @NotNull
    @Override
    public String getName() {
        return "HEAD (detached at " + ObjectIds.shortName(getCommit().getId()) + ")";
    }

    @NotNull
    @Override
    public Object getValue() {
        return getCommit().getId();
    }
}
