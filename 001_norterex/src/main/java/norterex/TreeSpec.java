package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A working tree of a repository as the log sees it: which tree, where it lies, and the repository's stashes. */
public final class TreeSpec {

    @NotNull
    private final TreeKeys keys;
    @NotNull
    private final Path root;
    @NotNull
    private final StashList stashes;

    /**
     * Private, so every TreeSpec gets its stashes through of, read from the repository.
     */
    private TreeSpec(@NotNull TreeKeys keys, @NotNull Path root, @NotNull StashList stashes) {
        this.keys = keys;
        this.root = root;
        this.stashes = stashes;
    }

    /** Reads the stashes of the repository. */
    @NotNull
    public static TreeSpec of(@NotNull TreeKeys keys, @NotNull Path root, @NotNull ConfigReader reader) {
        // Stashes are read once, here. getStashes returns this list, not a fresh read.
        return new TreeSpec(keys, root, new StashList(BranchRefs.stashes(reader)));
    }

    @NotNull
    public TreeKeys getKeys() {
        return keys;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public StashList getStashes() {
        return stashes;
    }
}
