package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref of this repository that is no branch, at its commit. */
public final class LocalRefEntry extends PlainRefEntry {

    public LocalRefEntry(@NotNull BlameLine commit, @NotNull RefName ref) {
        super(commit, ref);
    }

    @Override
    public boolean isLocal() {
        // Always true: the ref belongs to this repository.
        return true;
    }
}
