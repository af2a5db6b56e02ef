package norterex;

import org.jetbrains.annotations.NotNull;

/** HEAD when no branch is checked out: the commit it points to. */
public final class DetachedHeadEntry extends HeadEntry {

    public DetachedHeadEntry(@NotNull BlameLine commit) {
        super(commit);
    }

    @NotNull
    @Override
    public String getName() {
        // The short id is for display only.
        return "HEAD (detached at " + ObjectIds.shortName(getLine().getId()) + ")";
    }

    @NotNull
    @Override
    public Object getValue() {
        // The value is the full id, so entries compare by commit, not by the shown name.
        return getLine().getId();
    }
}
