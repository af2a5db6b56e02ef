package norterex;

import org.jetbrains.annotations.NotNull;

/** NorteRex's own id of a remote, kept in remote.name.norterexID. */
public final class RemoteId {

    @NotNull
    private final String id;

    public RemoteId(@NotNull String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id text only, consistent with hashCode, so RemoteId can serve as a map or set
        // key.
        return o instanceof RemoteId other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
