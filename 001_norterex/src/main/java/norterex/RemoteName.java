package norterex;

import org.jetbrains.annotations.NotNull;

/** A configured remote, known by its name ("origin"). */
public final class RemoteName implements RemoteSpec {

    @NotNull
    private final String name;

    public RemoteName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by name only, and case-sensitive, so "Origin" and "origin" are different remotes.
        return o instanceof RemoteName other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
