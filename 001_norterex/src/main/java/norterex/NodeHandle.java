package norterex;

import org.jetbrains.annotations.NotNull;

/** Stands for the nodes of one repository in the commit nets. */
public final class NodeHandle {

    @NotNull
    private final RepoKey key;

    NodeHandle(@NotNull RepoKey key) {
        this.key = key;
    }

    @NotNull
    public RepoKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Shown by its repository key, e.g. in logs.
        return "nodes of " + key;
    }
}
