/*
 * Commits an explicit list of files. It scans their status with CommitFileCollector and stops with
 * a GitException if any file is unmerged. Otherwise it stages the files not yet staged and commits
 * exactly the selected files. After the commit it stores the sign-off flag, builds the trailer
 * action, runs the optional hook and reports every selected file as modified. The two constructors
 * exclude each other: one takes a post-commit hook, the other a callback that gets the new HEAD
 * id, chained after the trailer action.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitJob extends FilesCommand
{
  private final Trailer options;
  private final boolean amend;
  private final boolean signOff;
  private final boolean noVerify;
  private final PostCommitHook hook;

  /**
   * Null unless the second constructor was used; it receives the HEAD id read right after the
   * commit.
   */
  private final Consumer callback;


  public CommitJob(Collection changes, Trailer options, boolean amend, boolean signOff, boolean noVerify,
    @Nullable PostCommitHook hook)
  {
    super(changes);
    this.options = options;
    this.amend = amend;
    this.signOff = signOff;
    this.noVerify = noVerify;
    this.hook = hook;

    callback = null;
  }

  public CommitJob(Collection changes, Trailer options, boolean amend, boolean signOff, boolean noVerify,
    @NotNull Consumer callback)
  {
    super(changes);
    this.options = options;
    this.amend = amend;
    this.signOff = signOff;
    this.noVerify = noVerify;
    this.hook = null;

    this.callback = callback;
  }


  @Override
  @SneakyThrows
  protected TrailerAction performOnFiles(List selectedFiles, TrailerContext context, Console console, Output response, Mode mode, CancelToken cancelToken)
  {
    logger.debug("Commit " + selectedFiles + " (amend=" + amend + ";signOff=" + signOff + ";noVerify=" + noVerify + ")");

    List filesToStage = new ArrayList<>();
    List unmergedFiles = new ArrayList<>();

    ScanRequest selectedFilesSet = ScanRequest.ofScopes(Sorting.map(selectedFiles, (UrlBuilder file) -> new PathScope(file, ScanMode.SELF), new ArrayList<>()));

    GitContext gitContext = context.getGitContext();
    ConfigReader config = gitContext.getConfig();
    // Fails before any scan or staging when the repository has no index file.
    if (gitContext.getIndexFile() == null) throw new GitException("Index file does not exist.");

    StatusScanner scanner = StatusScanner.create(selectedFilesSet, new ScanContext(context.getRepoHandle(), context.getGitExecutable(), ScanOptions.DEFAULT));
    scanner.scan(scanner.getRootEntry(), new CommitFileCollector(selectedFiles, filesToStage, unmergedFiles));

    // Only the first unmerged file is named; nothing has been staged yet, so the repository is
    // left as it was.
    if (!unmergedFiles.isEmpty()) throw new GitException("Can't commit unmerged file '" + ((UrlBuilder) unmergedFiles.getFirst()).getPath() + "'");

    Set<UrlBuilder> notify = new HashSet<>(selectedFiles);
    // Every selected file is committed, including the ones the collector skipped as already staged
    // or deleted; duplicates collapse in the set.
    Set<UrlBuilder> filesToCommit = new HashSet<>(selectedFiles);

    // Example: with files to stage and a hook, steps is 3: staging gets slice 0, the commit slice
    // 1 and the hook slice 2; with nothing to stage, the commit takes slice 0.
    int steps = 1;
    if (filesToStage.size() > 0) steps++;
    if (hook != null) steps++;

    int step = 0;

    logger.debug("Files to stage " + filesToStage);
    if (filesToStage.size() > 0)
    {
      context.getStager().stage(filesToStage, true, true, console.getOutputListener(), ProgressSlices.slice(mode, step, steps));
      step++;
    }

    logger.debug("Files to commit " + filesToCommit);
    CommitActions.createInitialCommit(console, context);
    AuthorInfo splitCommit = CommitActions.findSplitCommit(context.getRepoHandle().getConfigReader());

    context.getCommitter().commitFiles(List.copyOf(filesToCommit), options.getKey(), amend, signOff, noVerify, splitCommit, console.getOutputListener(),
      ProgressSlices.slice(mode, step, steps));
    step++;

    // Uses the config taken from the git context before the commit, the same one checked for the
    // index file.
    CommitAction.setSignOff(config, signOff);
    TrailerAction trailerAction = options.createAction(context);
    if (hook != null) hook.execute(context, console, ProgressSlices.slice(mode, step, steps), cancelToken);

    response.notifyChanged(notify, ChangeType.MODIFIED, false);

    if (callback != null)
    {
      // HEAD is read here, right after the commit, and captured so the callback sees the new
      // commit's id.
      ObjectId head = context.getRepoHandle().getHeadId();
      return TrailerAction.chain(trailerAction, o -> callback.accept(head));
    }

    return trailerAction;
  }

}
