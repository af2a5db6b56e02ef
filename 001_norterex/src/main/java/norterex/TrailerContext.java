package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The git commands of one opened repository, run with the program's git executable. */
public final class TrailerContext implements AutoCloseable {

    @NotNull
    private final GitExecutable gitExecutable;
    @NotNull
    private final CommitMessageEditor repository;
    @NotNull
    private final ReviewRef reviewRef;
    @NotNull
    private final GitContext gitContext;
    @NotNull
    private final TempFactory tempFactory = (prefix, suffix) -> Files.createTempFile(prefix, suffix);

    /**
     * Opens the repository of the working tree (whose config must be readable) for commands run with the executable.
     */
    public TrailerContext(@NotNull GitExecutable gitExecutable, @NotNull Path repositoryDir) {
        this.gitExecutable = gitExecutable;
        // The repository stays open until close() releases it, and every command built below
        // shares this one handle.
        this.repository = RepoFactory.create(gitExecutable.getRepoConfig()).open(repositoryDir, LockHandle.READ);
        this.reviewRef = new FileLocation(repositoryDir);
        // One git context for the whole repository, so every command runs through the same task of
        // the executable.
        this.gitContext = new RepositoryGit(gitExecutable.createTask());
    }

    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }

    @NotNull
    public CommitMessageEditor getRepoHandle() {
        return repository;
    }

    /** Creates temporary files, e.g. for the programs run on contents. */
    @NotNull
    public TempFactory getTempFiles() {
        return tempFactory;
    }

    @NotNull
    public ReviewRef getReviewRef() {
        return reviewRef;
    }

    /** The working tree's root. */
    @NotNull
    public Path getRepoPath() {
        return repository.getPath();
    }

    /** The repository directory ({@code .git}, or a linked working tree's). */
    @NotNull
    public Path getGitDir() {
        return repository.getGitDirectory();
    }

    /** Adds, lists, removes and prunes the repository's working trees. */
    @NotNull
    public WorktreeCommand worktrees() {
        // Working tree commands run from the root of this working tree.
        return forRepository(repository.getPath());
    }

    /** The working tree commands run in another working tree of the repository, e.g. its main one. */
    @NotNull
    public WorktreeCommand forRepository(@NotNull Path workTree) {
        return new WorktreeCommand(workTree, gitContext);
    }

    /** Releases the opened repository. */
    @Override
    public void close() {
        repository.release();
    }

    /** Whether the repository is still there. */
    public boolean isValid() {
        // False once the git directory is gone or is no longer a directory, e.g. after the
        // repository was deleted on disk.
        return Files.isDirectory(repository.getGitDirectory());
    }

    /** Runs git in the repository. */
    @NotNull
    public GitContext getGitContext() {
        return gitContext;
    }

    /**
     * Each getter below builds a new command on every call; nothing is cached, and all of them
     * share the repository's handle and git context.
     */
    @NotNull
    public CheckoutCommand2 getCheckoutCommand() {
        return new CheckoutCommand2(reviewRef, gitContext, repository, tempFactory);
    }

    @NotNull
    public ResetCommand getResetCommand() {
        return new ResetCommand(reviewRef, gitContext, repository, tempFactory);
    }

    @NotNull
    public CherryPickCommand getCherryPickCommand() {
        return new CherryPickCommand(reviewRef, gitContext);
    }

    @NotNull
    public CommitCommand getCommitter() {
        return new CommitCommand(reviewRef, gitContext, tempFactory);
    }

    /** Stages files (git add, git rm). */
    @NotNull
    public StageCommand getStager() {
        return new StageCommand(reviewRef, gitContext, repository, tempFactory);
    }

    @NotNull
    public StatusCommand getStatusChecker() {
        return new StatusCommand(reviewRef, gitContext);
    }

    @NotNull
    public Fetch getFetcher() {
        return new Fetch(reviewRef, gitContext);
    }

    @NotNull
    public PullCommand getPullCommand() {
        return new PullCommand(reviewRef, gitContext);
    }

    @NotNull
    public SquashCommand getSquashCommand() {
        return new SquashCommand(reviewRef, gitContext);
    }

    @NotNull
    public RemoteCommand getRemoteCommand() {
        return new RemoteCommand(reviewRef, gitContext);
    }

    @NotNull
    public MergeCommand getMerger() {
        return new MergeCommand(reviewRef, gitContext, repository, tempFactory);
    }

    @NotNull
    public BranchDeleter getBranchDeleter() {
        return new BranchDeleter(reviewRef, gitContext, repository);
    }

    @NotNull
    public BranchCommand getBrancher() {
        return new BranchCommand(reviewRef, gitContext);
    }

    @NotNull
    public StashCommand getStashCommand() {
        return new StashCommand(reviewRef, gitContext, repository, tempFactory);
    }

    @NotNull
    public SubmoduleCommand getSubmoduleCommand() {
        return new SubmoduleCommand(reviewRef, gitContext, repository);
    }

    @NotNull
    public BisectSupport getBisectSupport() {
        return new BisectSupport(reviewRef, gitContext);
    }

    @NotNull
    public TagStore getTagStore() {
        return new TagStore(reviewRef, gitContext);
    }

    /** Pushes to and deletes from remotes. */
    @NotNull
    public PushCommand getRemoteOperations() {
        return new PushCommand(reviewRef, gitContext);
    }

    /** Renames branches. */
    @NotNull
    public BranchRenameCommand getBranchOperations() {
        // Renaming and setting upstreams need only the working tree's path, not the opened
        // repository.
        return new BranchRenameCommand(repository.getPath(), gitContext);
    }

    @NotNull
    public BranchUpstreamCommand getUpstreamSetter() {
        return new BranchUpstreamCommand(repository.getPath(), gitContext);
    }

    /** Removes a branch's section, and so its upstream, from the repository's config. */
    @NotNull
    public BranchDeleteCommand getUpstreamRemover() {
        // Works on the opened repository's config directly; no git process is run.
        return new BranchDeleteCommand(repository);
    }

    /** Runs git through the program's executable, in this repository. */
    private final class RepositoryGit implements GitContext {

        @NotNull
        private final CommandTask task;

        RepositoryGit(@NotNull CommandTask task) {
            this.task = task;
        }

        @Nullable
        @Override
        public String getVersion() throws GitProcessException, GitNotFoundException {
            return task.getVersion();
        }

        @Override
        public int run(@NotNull GitArgs args, @NotNull Path workDir, @Nullable Consumer processCallback, @NotNull OutputStream stdout, @NotNull OutputStream stderr,
            @NotNull InputStream stdin, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger logger, boolean ignoreOutput) {
            // Every argument is passed through unchanged; the working directory is the caller's,
            // not necessarily the repository root.
            return task.run(args, workDir, processCallback, stdout, stderr, stdin, options, cancelToken, logger, ignoreOutput);
        }

        @NotNull
        @Override
        public ConfigReader getConfig() {
            // Config is read through the opened repository rather than by running git config.
            return repository.getConfigReader();
        }

        @Nullable
        @Override
        public Path getIndexFile() {
            final Path index = repository.getGitDirectory().resolve("index");
            // Null while there is no index file, e.g. in a new repository where nothing has been
            // staged.
            return Files.isRegularFile(index) ? index : null;
        }
    }
}
