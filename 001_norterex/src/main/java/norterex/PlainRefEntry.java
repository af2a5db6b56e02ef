package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref that is no branch, at its commit. */
public abstract class PlainRefEntry extends RefEntry {

    @NotNull
    private final BlameLine commit;
    @NotNull
    private final RefName ref;

    protected PlainRefEntry(@NotNull BlameLine commit, @NotNull RefName ref) {
        this.commit = commit;
        this.ref = ref;
    }

    @NotNull
    @Override
    public BlameLine getLine() {
        return commit;
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return ref;
    }

    @NotNull
    @Override
    public String getName() {
        // The name is the ref's short form; getFullName gives it in full.
        return ref.getShortName();
    }

    @NotNull
    @Override
    public String getFullName() {
        return ref.getName();
    }

    @Override
    public boolean isTag() {
        return ref.isTag();
    }

    @Override
    public boolean isMapped() {
        // Plain refs are never mapped.
        return false;
    }

    @NotNull
    @Override
    public Object getValue() {
        // The value is the ref name, not the commit.
        return ref;
    }
}
