/*
 * Runs `git clone` with verbose progress output. Optional switches come from the no-hard-links
 * preference, a depth, a branch with an optional single-branch limit, and a blob size filter. On
 * Windows, source and target paths are normalized before the command line is completed. Output and
 * progress go through a ResultReportingHandler.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneCommand extends GitOperation
{
  private static final BooleanProperty noHardLinks;

  public CloneCommand(@NotNull Path localRepo, @NotNull CommandTask context)
  {
    super(localRepo, context);
  }

  public void clone(@NotNull ApiUrl url, @Nullable RefName branch, boolean singleBranch, int depth, @Nullable Integer blobLimit, Path to, boolean repository, @NotNull ProcessOutputListener listener,
      @Nullable Consumer processCallback, @NotNull Mode mode, CancelToken cancelToken) throws CommandException
  {
    // singleBranch is only valid together with a branch to restrict to.
    Check.isTrue(branch != null || !singleBranch);
    cancelToken.setEnabled(true);
    String from = url.toUrlString(true);
    String toString = PathUtil.toPathString(to);
    GitArgs args = new GitArgs("clone");
    args.add("-v");
    args.add("--progress");
    if (noHardLinks.getValue())
      args.add("--no-hardlinks");
    // A depth of zero or below means a full clone.
    if (depth > 0)
    {
      args.add("--depth");
      args.add(Integer.toString(depth));
    }
    if (branch != null)
    {
      if (singleBranch)
        args.add("--single-branch");
      args.add("--branch");
      args.add(branch.getShortName());
    }
    if (blobLimit != null)
    {
      // A limit of 0 omits all blobs. Other limits become "m" units when they are whole MiB, so
      // 2097152 gives "2m" and 1500 stays "1500".
      if (blobLimit == 0L)
      {
        args.add("--filter=blob:none");
      }
      else
      {
        String limit;
        if (blobLimit % (1024 * 1024) == 0)
          limit = (blobLimit / (1024 * 1024)) + "m";
        else
          limit = String.valueOf(blobLimit);
        args.add("--filter=blob:limit=" + limit);
      }
    }

    // on Windows, use forward slashes for UNC paths and an upper-case drive letter
    if (Platform.isWindows())
    {
      // UNC paths beginning with a double backslash get all backslashes turned into forward
      // slashes.
      if (from.startsWith("\\\\"))
        from = from.replace("\\", "/");
      if (toString.startsWith("\\\\"))
        toString = toString.replace("\\", "/");
      else
      {
        // A lower-case drive letter is capitalized, so "c:\repo" becomes "C:\repo". Paths of two
        // characters or fewer are left unchanged.
        if (toString.length() > 2)
        {
          char windDrive = toString.charAt(0);
          char colon = toString.charAt(1);
          if (windDrive >= 'a' && windDrive <= 'z' && colon == ':')
            toString = Character.toUpperCase(windDrive) + toString.substring(1);
        }
      }
    }
    args.add(from);
    args.add(toString);

    ProgressPhases progressPhases = new ProgressPhases(mode);
    // Execution options are derived from the normalized source URL.
    execute(args, new ResultReportingHandler(this, listener, progressPhases, false, processCallback), ExecutionOptions.forUrl(from), cancelToken, repository);
  }

  /**
   * The preference object is created once, when the class is loaded.
   */
  static
  {
    noHardLinks = new NoHardLinksOption();
  }
}
