/*
 * Stages a chosen set of working-tree paths with git. stage first walks the repository root,
 * entering only directories that are ancestors of the requested paths, to learn which requested
 * paths exist, which are symbolic links and which are gone. StageFileVisitor fills sets shared
 * with stage during that walk. stage then sorts the leftovers into paths to add, paths to remove,
 * and paths under a symbolic link to drop from the index only. Each non-empty group becomes one
 * git call through runWithPathspec, with progress split across the groups; add is a one-call
 * variant covering everything under the root.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StageCommand
  extends PathspecCommand
{
  @NotNull
  private final RepoHandle config;

  /**
   * The repository handle is kept only so stage can read core.ignorecase from its config.
   */
  public StageCommand(@NotNull ReviewRef paramReviewRef, @NotNull CommandTask paramCommandTask, @NotNull RepoHandle paramRepoHandle, @NotNull TempFactory paramPathspecContext)
  {
    super(paramReviewRef, paramCommandTask, paramPathspecContext);
    config = paramRepoHandle;
  }

  /**
   * With the flag set this runs git add --all -- ., which also stages untracked and deleted files;
   * otherwise --update limits it to files git already tracks. The -- keeps the dot from being read
   * as an option.
   */
  public void add(boolean paramBoolean, @NotNull ProcessOutputListener paramProcessOutputListener)
    throws GitCommandException
  {
    GitArgs localGitArgs = new GitArgs("add");

    if (paramBoolean) {
      localGitArgs.add("--all");
    }
    else {
      localGitArgs.add("--update");
    }

    localGitArgs.add("--");
    localGitArgs.add(".");
    execute(localGitArgs, paramProcessOutputListener);
  }

  /**
   * paramBoolean1 adds --force to the add call and paramBoolean2 allows missing paths to become
   * removals. Any Throwable, checked or not, leaves unchanged through sneakyThrow, so callers see
   * the original IOException or GitException even though none is declared.
   */
  public void stage(List paramList, boolean paramBoolean1, boolean paramBoolean2, @NotNull ProcessOutputListener paramProcessOutputListener, Mode paramMode)
  {
    try
    {
      ReviewRef localReviewRef = getRepo();

      Set localSet1 = new HashSet();

      UrlBuilder localUrlBuilder1 = null;

      // Gathers every ancestor of every requested path into localSet1. The inner loop stops at the
      // first ancestor already present, because that ancestor's own ancestors were added with it;
      // for a/b/c then a/b/d, the second path adds nothing because a/b is already there.
      for (Object localUrlBuilder2 : paramList)
      {
        localUrlBuilder1 = ((UrlBuilder) localUrlBuilder2).getParent();
        while (localUrlBuilder1 != null) {
          if (!localSet1.add(localUrlBuilder1))
          {
            localUrlBuilder1 = null;
          }
          else
          {
            localUrlBuilder1 = localUrlBuilder1.getParent();
          }
        }
      }

      Path localPath;
      try
      {
        // Both the walk and the later existence checks start from this resolved real path, so the
        // visitor's relative paths are computed against the same location.
        localPath = IoUtil.toRealPath(localReviewRef.getPath());
      }
      catch (IOException localIOException1) {
        throw new GitException(localIOException1);
      }

      StageCommand.log.debug("Files to process: " + Sorting.sorted(paramList, UrlBuilderOrder.DEFAULT));

      // Both start as copies of the request: localSet3 stays fixed as the lookup set, while the
      // visitor strikes from localSet4 each path it meets, leaving the paths the walk did not
      // find.
      Set localSet3 = new HashSet(paramList);
      Set localSet4 = new HashSet(paramList);

      // localHashSet receives the symbolic links met in the walk, and localSet6 receives the
      // requested paths that were met and so will be added.
      HashSet localHashSet = new HashSet();
      Set localSet6 = new HashSet();
      try
      {
        Files.walkFileTree(localPath, new StageFileVisitor(this, localPath, localSet1, paramProcessOutputListener, localSet3, localSet6, localHashSet, localSet4));
      }
      catch (IOException localIOException2)
      {
        throw new GitException(localIOException2);
      }

      // core.ignorecase counts as false when it is not set.
      boolean bool = RepoHandle.getConfigBoolean(config.getConfigReader(), "core", "ignorecase", false);
      if (localSet4.size() > 0)
      {
        // Iterates over a copy because entries are removed from localSet4 inside the loop. A path
        // the walk did not match but that exists on disk leaves the missing set; only with
        // ignorecase is it also added, otherwise it is neither added nor removed.
        for (UrlBuilder localUrlBuilder3 : new ArrayList<UrlBuilder>(localSet4))
          try {
            if (PathUtil.exists(PathUtil.resolve(localPath, localUrlBuilder3.getPath())))
            {
              if (bool)
              {
                localSet6.add(localUrlBuilder3);
              }
              localSet4.remove(localUrlBuilder3);
            }
          }
          catch (IOException localIOException3) {
            throw new GitException(localIOException3);
          }
      }

      if (localSet6.size() > 0) {
        StageCommand.log.debug("Files to add: " + Sorting.sorted(localSet6, UrlBuilderOrder.DEFAULT));
      }
      if (localSet4.size() > 0) {
        StageCommand.log.debug("Missing files: " + Sorting.sorted(localSet4, UrlBuilderOrder.DEFAULT));
      }
      Set localSet5 = new HashSet();
      Set localSet7 = new HashSet();
      // Missing paths become removals only when the caller asked for it.
      if (paramBoolean2) {
        for (UrlBuilder localUrlBuilder4 : (Set<UrlBuilder>) localSet4) {
          try {
            // A path that was absent at the earlier check but exists now aborts the whole stage
            // before any git call runs. Without ignorecase it only counts as present again if its
            // on-disk spelling matches exactly; a path that now exists only under another case
            // falls through to removal.
            if ((PathUtil.exists(localPath.resolve(localUrlBuilder4.getPath()))) && (
              (bool) ||
              (Objects.equals(localUrlBuilder4, scanWithCorrectCase(localPath, localUrlBuilder4)))))
            {
              throw new GitException("Missing file '" + localUrlBuilder4.getPath() + "' is present again.",
                  "You have invoked a Stage on at least one missing file, which is now present again in the working tree. Usually, this indicates concurrent file system changes while the Stage operation was in progress. If this is not the case and you can reliably reproduce this problem, please let us know.");
            }

            collectRemovals(localUrlBuilder4, localHashSet, localSet6, localSet5, localSet7);
          } catch (IOException localIOException4) {
            throw new GitException(localIOException4);
          }
        }
      }
      if (localSet5.size() > 0) {
        StageCommand.log.debug("Files to remove: " + Sorting.sorted(localSet5, UrlBuilderOrder.DEFAULT));
      }
      if (localSet7.size() > 0) {
        StageCommand.log.debug("Symlinks to remove: " + Sorting.sorted(localSet7, UrlBuilderOrder.DEFAULT));
      }
      // i counts the git calls that will run, and each call passes its index out of i as its
      // progress step. With additions and removals only, i is 2, add runs as step 0 and rm as step
      // 1.
      int i = 0;
      if (localSet6.size() > 0) i++;
      if (localSet5.size() > 0) i++;
      if (localSet7.size() > 0) i++;

      int j = 0;
      if (localSet6.size() > 0) {
        GitArgs localGitArgs = new GitArgs("add");

        // --force lets git add paths that ignore rules would otherwise reject.
        if (paramBoolean1)
          localGitArgs.add("--force");

        runWithPathspec(localGitArgs, Sorting.sorted(localSet6, UrlBuilderOrder.DEFAULT), paramProcessOutputListener, ProgressSteps.step(paramMode, j++, i));
      }

      if (localSet5.size() > 0) {
        GitArgs localGitArgs = new GitArgs("rm");
        runWithPathspec(localGitArgs, Sorting.sorted(localSet5, UrlBuilderOrder.DEFAULT), paramProcessOutputListener, ProgressSteps.step(paramMode, j, i));
      }

      if (localSet7.size() > 0) {
        GitArgs localGitArgs = GitArgs.of("rm", new String[] { "--cached" });
        runWithPathspec(localGitArgs, Sorting.sorted(localSet7, UrlBuilderOrder.DEFAULT), paramProcessOutputListener, ProgressSteps.step(paramMode, j, i));
      }
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  // entries below a symlinked directory are only removed from the index
  private static void collectRemovals(UrlBuilder paramUrlBuilder, Set paramSet1, Set paramSet2, Set paramSet3, Set paramSet4)
  {
    // Walks from the path itself up through its ancestors. Any of them recorded as a symbolic link
    // marks the path as lying under a link, and if that link is itself being added the path is
    // dropped entirely. A missing link/x with link a symbolic link not being added goes to
    // paramSet4; a plain dir/x goes to paramSet3.
    boolean bool = false;
    UrlBuilder localUrlBuilder = paramUrlBuilder;
    while (localUrlBuilder != null) {
      if (paramSet1.contains(localUrlBuilder)) {
        bool = true;
        if (paramSet2.contains(localUrlBuilder))
          return;
      }
      localUrlBuilder = localUrlBuilder.getParent();
    }
    if (bool)
      paramSet4.add(paramUrlBuilder);
    else
      paramSet3.add(paramUrlBuilder);
  }

  /**
   * Resolves the path under the root, asks IoUtil for its on-disk spelling and turns that back
   * into a root-relative path. When the conversion yields null it logs a warning and returns the
   * input, which then compares equal to itself.
   */
  private static UrlBuilder scanWithCorrectCase(@NotNull Path paramPath, @NotNull UrlBuilder paramUrlBuilder)
  {
    Path localPath1 = paramPath.resolve(paramUrlBuilder.getPath());

    Path localPath2 = IoUtil.correctCase(localPath1, paramPath);
    UrlBuilder localUrlBuilder = RelativePaths.createRelativeDirectory(paramPath, localPath2);
    if (localUrlBuilder != null) {
      return localUrlBuilder;
    }

    log.warn("Could not scan path with correct case: " + paramUrlBuilder + ", root=" + paramPath);
    return paramUrlBuilder;
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    // T is inferred at the call site as an unchecked type, so the compiler requires no throws
    // clause and the original throwable leaves as is; the RuntimeException return type only lets
    // callers write throw sneakyThrow(t).
    throw (T) paramThrowable;
  }
}
