/*
 * Runs git submodule operations for one repository and edits submodule entries in its config.
 * Paths arrive as UrlBuilder values and are turned into root-relative arguments, while config keys
 * use the submodule's name from .gitmodules, falling back to its path. update looks up the
 * submodule URL before running so the execution options carry it. remove chains deinit, an index
 * removal, a .gitmodules edit and staging of that file.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubmoduleCommand
  extends PathCommand
{
  private final RepoHandle config;

  public SubmoduleCommand(@NotNull ReviewRef paramReviewRef, @NotNull CommandTask paramCommandTask, @NotNull RepoHandle paramRepoHandle)
  {
    super(paramReviewRef, paramCommandTask);
    config = paramRepoHandle;
  }

  public void init(@NotNull ProcessOutputListener paramProcessOutputListener) throws GitCommandException {
    GitArgs localGitArgs = GitArgs.of("submodule", new String[] { "init" });
    execute(localGitArgs, paramProcessOutputListener, ExecutionOptions.defaults(), null, null);
  }

  public void initSubmodule(UrlBuilder path, ProcessOutputListener paramProcessOutputListener) throws GitCommandException {
    GitArgs localGitArgs = new GitArgs("submodule");

    localGitArgs.add("init");
    localGitArgs.addAll(toRelativePaths(Collections.singletonList(resolvePath(path))));

    execute(localGitArgs, paramProcessOutputListener, ExecutionOptions.defaults(), null, null);
  }

  /**
   * Writes submodule.<name>.url into the repository config between beginEdit and save, with <name>
   * taken from getConfiguredPath.
   */
  public void setUrl(UrlBuilder paramUrlBuilder, ApiUrl paramApiUrl, ProcessOutputListener paramProcessOutputListener) throws GitException
  {
    ConfigFile localConfigFile = config.getConfigFile();

    localConfigFile.beginEdit();
    localConfigFile.setValue("submodule", getConfiguredPath(paramUrlBuilder), "url", paramApiUrl.toUrlString(true));
    localConfigFile.save();
  }

  /**
   * Same edit sequence as setUrl, storing the active flag as a boolean.
   */
  public void setActive(UrlBuilder paramUrlBuilder, boolean paramBoolean) throws GitException
  {
    ConfigFile localConfigFile = config.getConfigFile();

    localConfigFile.beginEdit();
    localConfigFile.setBoolean("submodule", getConfiguredPath(paramUrlBuilder), "active", paramBoolean);
    localConfigFile.save();
  }

  /**
   * paramBoolean2 decides whether fetching is allowed, with --no-fetch added when it is false, and
   * paramBoolean1 adds --init.
   */
  public void update(@NotNull UrlBuilder paramUrlBuilder, boolean paramBoolean1, boolean paramBoolean2, @NotNull ProcessOutputListener paramProcessOutputListener, @NotNull Mode paramMode) throws GitException
  {
    GitArgs localGitArgs = new GitArgs("submodule");

    localGitArgs.add("update");
    if (!paramBoolean2) {
      localGitArgs.add("--no-fetch");
    }
    if (paramBoolean1) {
      localGitArgs.add("--init");
    }
    OutputHandler localGitOperation;
    // From git 2.27 on, --progress is requested and output is parsed into progress phases for
    // paramMode; below that the handler gets no progress parser.
    if (GitExecutable.isVersionAtLeast(getVersion(), "2.27"))
    {
      localGitArgs.add("--progress");
      ProgressPhases localProgressPhases = new ProgressPhases(paramMode);
      localGitOperation = new OutputHandler(paramProcessOutputListener, localProgressPhases, false);
    }
    else
    {
      localGitOperation = new OutputHandler(paramProcessOutputListener, null);
    }

    localGitArgs.addAll(toRelativePaths(Collections.singletonList(resolvePath(paramUrlBuilder))));

    GitModulesFile localGitModulesFile = GitModulesFile.load(GitModulesSource.of(config), null);

    List<SubmoduleEntry> localList = (List<SubmoduleEntry>) localGitModulesFile.getEntries();

    String url = null;
    // Takes the first .gitmodules entry whose path equals the requested one, preferring its
    // configured URL and using the .gitmodules URL only when no configured one exists.
    for (SubmoduleEntry localObject : localList) {
      if (!localObject.getPath().equals(paramUrlBuilder))
        continue;
      url = localObject.getConfiguredUrl();
      if (url == null) {
        url = localObject.getUrl();
      }
      break;
    }

    String str = LineSplitter.normalize(url);
    // If no URL was found or normalization yields null, update stops here before git runs.
    if (str == null) {
      throw new GitException("Could not determine URL for submodule " + paramUrlBuilder + ". Is it correctly initialized?");
    }

    // A URL starting with a dot is relative and is resolved against the origin remote's URL; when
    // origin is absent or resolution returns null, the relative text is kept.
    if (str.startsWith("."))
    {
      RemoteEntry localRemote = RemoteConfig.ofRepository(config).findRemoteOf(new RemoteName("origin"));

      ApiUrl localApiUrl = localRemote != null ? localRemote.getUrl() : null;
      if (localApiUrl != null) {
        ApiUrl apiUrl = ApiUrl.resolve(localApiUrl, str);
        if (apiUrl != null)
          str = apiUrl.toUrlString(false);
      }
    }

    execute(localGitArgs, localGitOperation, ExecutionOptions.forUrl(str), null);
  }

  /**
   * paramApiUrl1 is the URL written into the command, while paramApiUrl2 only feeds the execution
   * options. A ref, if given, must be a branch and is passed by its short name. The -- keeps the
   * URL from being read as an option.
   */
  public void add(UrlBuilder paramUrlBuilder1, ApiUrl paramApiUrl1, ApiUrl paramApiUrl2, @Nullable RefName paramRefName, @NotNull ProcessOutputListener paramProcessOutputListener)
    throws GitCommandException
  {
    Check.isTrue((paramRefName == null) || (paramRefName.isBranch()));

    GitArgs localGitArgs = new GitArgs("submodule");

    localGitArgs.add("add");

    if (paramRefName != null) {
      localGitArgs.add("--branch");
      localGitArgs.add(paramRefName.getShortName());
    }

    localGitArgs.add("--");
    localGitArgs.add(paramApiUrl1.toUrlString(true));
    localGitArgs.add(relativePath(paramUrlBuilder1));

    execute(localGitArgs, new OutputHandler(paramProcessOutputListener, null), ExecutionOptions.forUrl(paramApiUrl2), null);
  }

  public void deinit(UrlBuilder paramUrlBuilder, boolean paramBoolean, @NotNull ProcessOutputListener paramProcessOutputListener) throws GitCommandException {
    GitArgs localGitArgs = new GitArgs("submodule");

    localGitArgs.add("deinit");

    if (paramBoolean) {
      localGitArgs.add("--force");
    }
    localGitArgs.add(relativePath(paramUrlBuilder));

    execute(localGitArgs, paramProcessOutputListener);
  }

  /**
   * Runs status first with its output discarded, then deinit with {1} handed to execute alongside
   * the handler, then rm --force --cached, which drops the submodule from the index but leaves its
   * files on disk.
   */
  public void remove(UrlBuilder paramUrlBuilder, @NotNull ProcessOutputListener paramProcessOutputListener) throws GitProcessException, GitCommandException
  {
    execute(GitArgs.of("status", new String[0]), ProcessOutputListener.SILENT);

    GitArgs localGitArgs = new GitArgs("submodule");
    localGitArgs.add("deinit");
    localGitArgs.add(relativePath(paramUrlBuilder));

    execute(localGitArgs, new OutputHandler(paramProcessOutputListener, null), null, new int[] { 1 }, null);

    localGitArgs = new GitArgs("rm");
    localGitArgs.add("--force");
    localGitArgs.add("--cached");
    localGitArgs.add(relativePath(paramUrlBuilder));

    execute(localGitArgs, paramProcessOutputListener);

    // .gitmodules is edited only after the index entry is gone, and the next call stages the
    // edited file so the index matches it.
    GitModulesFile.removeSubmodule(config, paramUrlBuilder);

    localGitArgs = new GitArgs("add");
    localGitArgs.add(relativePath(GitModulesFile.PATH));

     execute(localGitArgs, paramProcessOutputListener);
  }

  public void sync(UrlBuilder paramUrlBuilder, @NotNull ProcessOutputListener paramProcessOutputListener) throws GitCommandException
  {
    GitArgs localGitArgs = new GitArgs("submodule");

    localGitArgs.add("sync");
    localGitArgs.add(relativePath(paramUrlBuilder));

    execute(localGitArgs, paramProcessOutputListener, ExecutionOptions.defaults(), null, null);
  }

  public void syncAll(@NotNull ProcessOutputListener paramProcessOutputListener) throws GitCommandException
  {
    execute(GitArgs.of("submodule", new String[] { "sync" }), paramProcessOutputListener, ExecutionOptions.defaults(), null, null);
  }

  /**
   * Forward slashes are forced, so sub\lib on Windows becomes sub/lib.
   */
  private String relativePath(UrlBuilder paramUrlBuilder)
  {
    return toRelativePath(resolvePath(paramUrlBuilder)).replace(File.separatorChar, '/');
  }

  /**
   * Config sections are keyed by submodule name, which can differ from its path; a path without a
   * .gitmodules entry uses its own path string.
   */
  private String getConfiguredPath(@NotNull UrlBuilder paramUrlBuilder) throws GitException {
    GitModulesFile localGitModulesFile = GitModulesFile.load(GitModulesSource.of(config), null);

    String str = localGitModulesFile.getSubmoduleName(paramUrlBuilder);
    return str != null ? str : paramUrlBuilder.getPath();
  }
}
