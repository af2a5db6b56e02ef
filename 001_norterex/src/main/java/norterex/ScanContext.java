package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Where a status scan runs and how: the working tree's root, the git executable and the scan options. */
public final class ScanContext {

    @NotNull
    private final Path root;
    @NotNull
    private final GitExecutable gitExecutable;
    @NotNull
    private final ScanOptions options;

    /** A scan of the model's working tree. */
    public ScanContext(@NotNull RepoModel model, @NotNull WorkTree workTree, @NotNull GitExecutable gitExecutable, @NotNull ScanOptions options) {
        // The root is the model's path.
        this(model.getPath(), gitExecutable, options);
    }

    /** A scan of the opened repository's working tree. */
    public ScanContext(@NotNull CommitMessageEditor handle, @NotNull GitExecutable gitExecutable, @NotNull ScanOptions options) {
        // The root is the handle's path.
        this(handle.getPath(), gitExecutable, options);
    }

    /**
     * Both public constructors end here, so root, executable and options are always set once and
     * never change.
     */
    private ScanContext(@NotNull Path root, @NotNull GitExecutable gitExecutable, @NotNull ScanOptions options) {
        this.root = root;
        this.gitExecutable = gitExecutable;
        this.options = options;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }

    @NotNull
    public ScanOptions getOptions() {
        return options;
    }
}
