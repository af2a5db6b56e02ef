package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote's ref that is no branch, at its commit. */
public final class RemoteRefEntry extends PlainRefEntry {

    public RemoteRefEntry(@NotNull BlameLine commit, @NotNull RefName ref) {
        super(commit, ref);
    }

    @Override
    public boolean isLocal() {
        // Always false: the ref belongs to a remote.
        return false;
    }
}
