package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The operations git-flow and the program's actions run on a repository. */
public interface RepositoryOperations {

    @NotNull
    CommitMessageEditor getWalker();

    /**
     * Unlike isDirty, this declares no GitCommandException, only process and git-not-found
     * failures.
     */
    boolean hasUncommitted() throws GitProcessException, GitNotFoundException;

    boolean isDirty() throws GitCommandException, GitProcessException, GitNotFoundException;

    boolean isDirtyIncludingUntracked() throws GitCommandException, GitProcessException, GitNotFoundException;

    void executeOperation(@NotNull RemoteSpec remoteSpec, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitCommandException;

    /**
     * commitId may be null, while the branch must be given.
     */
    void switchBranch(@NotNull MergeSource branch, @Nullable String commitId, boolean force, boolean recursive, @NotNull Output output, @NotNull ProcessOutputListener listener, Mode mode) throws GitException;

    void fetchRef(@NotNull String remote, @Nullable BranchRef branch, @NotNull ProcessOutputListener listener, Mode mode) throws GitException;

    void pullBranch(@NotNull MergeSource branch, boolean fastForwardOnly, @NotNull MergeMode mode, @Nullable String startPoint, @NotNull ProcessOutputListener listener) throws GitException;

    void updateRef(@NotNull MergeSource name, @NotNull ProcessOutputListener listener) throws GitException;

    /**
     * The first source and the id may be null. The last source is always required.
     */
    void cherryPick(@Nullable MergeSource first, @Nullable ObjectId id, @NotNull MergeSource last, boolean ignoreMessages, @NotNull ProcessOutputListener listener, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException;

    void resetTo(@NotNull RefName branch, @Nullable MergeSource watch, boolean recursive, @NotNull ProcessOutputListener listener) throws GitCommandException;

    void amendCommit(@NotNull RefName branch, @NotNull ProcessOutputListener listener) throws VcsException;

    /**
     * upstream may be null. The name and the start items are required.
     */
    void createBranch(@NotNull String name, @NotNull MergeSource items, boolean force, @Nullable String upstream, @NotNull ProcessOutputListener listener) throws GitException;

    void rebaseCommits(@NotNull RefName branch, @NotNull RefName out, @NotNull ProcessOutputListener listener) throws ConfigException, GitCommandException, GitProcessException, GitNotFoundException;

    /**
     * The mode is a nullable string here, not a Mode.
     */
    void squashCommits(@NotNull RefName commit, @NotNull RefName branch, @Nullable String mode, @NotNull ProcessOutputListener listener) throws GitCommandException;

    void runCustomOperation(@NotNull CustomOperation operation, @NotNull String customName, boolean checkChanges, @NotNull ProcessOutputListener listener, @NotNull Mode mode, @NotNull GlobalStashSettingsProvider owner, @NotNull DialogResultHandler callback) throws GitException;

    void openView(@NotNull Output output, @NotNull ProcessOutputListener listener) throws GitException;
}
