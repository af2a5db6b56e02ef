/*
 * Implements RepositoryOperations over one TrailerContext. Most calls get a command object from
 * the context (status checker, fetcher, pull, checkout, cherry-pick, reset, brancher, squash,
 * remote command) and forward their arguments, often adding fixed flags. The rest hand the context
 * to static helpers: SubmoduleUpdater, BranchRemover, RemoteConfig and OperationLauncher. The
 * class keeps no state besides the context, so these methods need no particular call order.
 * Exceptions from the commands are not caught here and reach the caller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitRepositoryFacade extends AbstractRepository implements RepositoryOperations {

  /**
   * Kept as a TrailerContext in addition to being passed to super, so that every method here can
   * reach the typed command getters.
   */
  private final TrailerContext context;

  public GitRepositoryFacade(TrailerContext context) {
    super(context);
    this.context = context;
  }

  @Override
  public CommitMessageEditor getWalker() {
    return this.context.getRepoHandle();
  }

  /**
   * The three status queries invert the checker's clean result, so true means not clean. They
   * differ only in which checker method and which flags they use.
   */
  @Override
  public boolean hasUncommitted() throws GitProcessException, GitNotFoundException {
    return !this.context.getStatusChecker().refreshAndCheckClean(true, false);
  }

  @Override
  public boolean isDirty() throws GitCommandException, GitProcessException, GitNotFoundException {
    return !this.context.getStatusChecker().isClean(SubmoduleIgnoreMode.DIRTY);
  }

  @Override
  public boolean isDirtyIncludingUntracked() throws GitCommandException, GitProcessException, GitNotFoundException {
    return !this.context.getStatusChecker().isCleanIn(false, SubmoduleIgnoreMode.DIRTY);
  }

  @Override
  public void executeOperation(@NotNull RemoteSpec remoteSpec, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitCommandException {
    this.context.getRemoteCommand().execute(remoteSpec, listener, mode);
  }

  @Override
  public void switchBranch(@NotNull MergeSource branch, @Nullable String commitId, boolean force, boolean recursive, @NotNull Output output, @NotNull ProcessOutputListener listener, Mode mode) throws GitException {
    // The submodule updater input is built from the review ref before the checkout runs. After the
    // checkout it drives a submodule update with fetching on and no cancel token.
    SubmoduleUpdater updaterInput = SubmoduleUpdater.create(this.context.getReviewRef(), false, RepositoryProvider.of(this.context), null, null);
    this.context.getCheckoutCommand().checkout(branch, commitId, force, false, recursive, listener, mode);
    SubmoduleUpdater.updateSubmodulesOf(updaterInput, null, true, false, FetchMode.on, listener, output, mode, CancelToken.NONE);
  }

  @Override
  public void fetchRef(@NotNull String remote, @Nullable BranchRef branch, @NotNull ProcessOutputListener listener, Mode mode) throws GitException {
    // Only remote and branch vary per call; every other fetch flag is fixed.
    this.context.getFetcher().fetch(remote, false, false, true, false, false, branch, listener, mode);
  }

  @Override
  public void pullBranch(@NotNull MergeSource branch, boolean fastForwardOnly, @NotNull MergeMode Mode, @Nullable String startPoint, @NotNull ProcessOutputListener listener) throws GitException {
    this.context.getPullCommand().pull(branch, fastForwardOnly, Mode, startPoint, listener);
  }

  @Override
  public void updateRef(@NotNull MergeSource name, @NotNull ProcessOutputListener listener) throws GitException {
    this.context.getPullCommand().updateRef(name, listener);
  }

  @Override
  public void cherryPick(@Nullable MergeSource first, @Nullable ObjectId id, @NotNull MergeSource last, boolean ignoreMessages, @NotNull ProcessOutputListener listener, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
    this.context.getCherryPickCommand().cherryPick(first, id, last, ignoreMessages, false, true, listener, mode);
  }

  @Override
  public void resetTo(@NotNull RefName branch, @Nullable MergeSource watch, boolean recursive, @NotNull ProcessOutputListener listener) throws GitCommandException {
    this.context.getResetCommand().reset(branch, watch, recursive, listener);
  }

  @Override
  public void amendCommit(@NotNull RefName branch, @NotNull ProcessOutputListener listener) throws VcsException, GitCommandException, GitProcessException, GitNotFoundException {
    // Deletes the given branch through a BranchRemover built from the context.
    BranchRemover.create(this.context).deleteBranch(branch, listener);
  }

  @Override
  public void createBranch(@NotNull String name, @NotNull MergeSource items, boolean force, @Nullable String upstream, @NotNull ProcessOutputListener listener) throws GitException {
    this.context.getBrancher().createBranch(name, items, force, null, upstream, listener);
  }

  @Override
  public void rebaseCommits(@NotNull RefName branch, @NotNull RefName out, @NotNull ProcessOutputListener listener) throws ConfigException, GitCommandException, GitProcessException, GitNotFoundException {
    // Passes branch and out, with the context, to RemoteConfig.setUpstream.
    RemoteConfig.setUpstream(branch, out, listener, this.context);
  }

  @Override
  public void squashCommits(@NotNull RefName commit, @NotNull RefName branch, @Nullable String mode, @NotNull ProcessOutputListener listener) throws GitCommandException {
    this.context.getSquashCommand().squash(commit, branch, mode, listener);
  }

  @Override
  public void runCustomOperation(@NotNull CustomOperation operation, @NotNull String customName, boolean checkChanges, @NotNull ProcessOutputListener listener, @NotNull Mode mode, @NotNull GlobalStashSettingsProvider owner, @NotNull DialogResultHandler callback) throws GitException {
    // The launcher is created, then started at once. Its callback runs the operation with the
    // listener and mode that the launcher hands back, not the ones given to this method.
    OperationLauncher.create(customName, this.context, listener, false, checkChanges, Mode.NONE, owner, callback, (answer, context, listener1, mode1) -> {
      Check.isTrue(answer != Answer.yes);
      operation.runOperation(listener1, mode1);
    }).start();
  }

  @Override
  public void openView(@NotNull Output output, @NotNull ProcessOutputListener listener) throws GitException {
    // Runs a submodule update over the whole context with the default error reporter and no cancel
    // token.
    SubmoduleUpdater.updateSubmodules(null, null, null, this.context, listener, output, ErrorReporter.DEFAULT, CancelToken.NONE);
  }

}
