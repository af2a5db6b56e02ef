package norterex;

import org.jetbrains.annotations.NotNull;

/** A stash of the ref lists. */
public final class StashRefEntry extends RefEntry {

    private static final RefName STASH = RefName.of("refs/stash");

    @NotNull
    private final StashEntry2 stash;

    public StashRefEntry(@NotNull StashEntry2 stash) {
        this.stash = stash;
    }

    @NotNull
    public StashEntry2 getStash() {
        return stash;
    }

    @NotNull
    @Override
    public BlameLine getLine() {
        return stash.getRef();
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return STASH;
    }

    @NotNull
    @Override
    public String getName() {
        return stash.getName() + ": " + stash.getMessage();
    }

    @NotNull
    @Override
    public String getFullName() {
        return stash.getName();
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isTag() {
        return false;
    }

    @Override
    public boolean isMapped() {
        return false;
    }

    @NotNull
    @Override
    public Object getValue() {
        return stash;
    }
}
