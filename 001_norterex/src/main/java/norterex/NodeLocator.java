package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a repository's commits come from: its repository key. */
public final class NodeLocator {

    @NotNull
    private final RepoKey key;

    private NodeLocator(@NotNull RepoKey key) {
        this.key = key;
    }

    @NotNull
    public static NodeLocator locate(@NotNull ConfigReader reader) {
        // Only the reader's repository key is kept, not the reader itself.
        return new NodeLocator(reader.getRepoKey());
    }

    @NotNull
    public RepoKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
