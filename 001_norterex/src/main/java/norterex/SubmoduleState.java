package norterex;

import org.jetbrains.annotations.NotNull;

/** What a scan of a submodule found: its repository data (with its HEAD), and whether its working tree has changes. */
public final class SubmoduleState {

    @NotNull
    private final RepoData repoData;
    /**
     * Changes in the submodule's working tree itself, as the scan found them.
     */
    private final boolean modified;

    public SubmoduleState(@NotNull RepoData repoData, boolean modified) {
        this.repoData = repoData;
        this.modified = modified;
    }

    @NotNull
    public RepoData getRepoData() {
        return repoData;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public String toString() {
        // The path and HEAD, plus " (modified)" when the working tree has changes.
        return repoData.getPath() + " at " + repoData.getHead() + (modified ? " (modified)" : "");
    }
}
