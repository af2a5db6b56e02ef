/*
 * Opens a compare view of two repository files, each side either the working-tree file or its HEAD
 * version. perform prepares both sides through prepare, then passes the two CompareSource models,
 * a combined title and the dialog listener to CompareSupport.compare. prepare either exports HEAD
 * content to a file with HeadFileExporter or uses the working-tree path. It then builds a
 * CompareSource labelled with the file path.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two files, each taken either from the working tree or from HEAD.
 */
final class WorkingTreeComparison extends SimpleCommand
{
  private final RepositoryFile left;

  private final RepositoryFile right;

  private final CompareSupport support;

  /**
   * When true, the left side shows the HEAD version instead of the working-tree file; rightHead
   * does the same for the right side.
   */
  private final boolean leftHead;

  private final boolean rightHead;

  private final EnvironmentFactory clientFactory;

  private final DialogResultHandler listener;


  public WorkingTreeComparison(RepositoryFile left, boolean leftHead, RepositoryFile right, boolean rightHead, CompareSupport support,
                               EnvironmentFactory clientFactory, DialogResultHandler listener)
  {
    this.left = left;
    this.right = right;
    this.support = support;
    this.leftHead = leftHead;
    this.rightHead = rightHead;
    this.clientFactory = clientFactory;
    this.listener = listener;
  }


  @Override
  @Nullable
  protected TrailerAction perform(@NotNull Mode p, @NotNull CancelToken cancelToken) throws GitException
  {
    logger.debug("Compare Working Tree vs. Working Tree " + left + " - " + right);

    // The isFiltered result for each file's type becomes prepare's ignoreWhitespaceLeading flag,
    // which only the HEAD export uses.
    CacheRequest request1 = prepare(left, leftHead, support.isFiltered(left.getFileType()), support, clientFactory);
    CacheRequest request2 = prepare(right, rightHead, support.isFiltered(right.getFileType()), support, clientFactory);

    // The title joins both labels, for example "[src/A.java (HEAD)] - [src/A.java]".
    return support.compare((CompareSource) request1.first, (CompareSource) request2.first, null,
      "[" + request1.second + "] - [" + request2.second + "]", true, listener);

  }


  private static CacheRequest prepare(RepositoryFile change, boolean head, boolean ignoreWhitespaceLeading,
    CompareSupport support, EnvironmentFactory clientFactory)
    throws GitException
  {
    ReviewRef repository = change.getRepository();
    UrlBuilder path = change.getFile();

    // The environment is closed when prepare returns, after the CompareSource has been built with
    // it.
    try (TrailerContext env = clientFactory.createClientEnvironment(repository))
    {
      Path outputFile;

      if (head)
      {
        outputFile = HeadFileExporter.export(path, RevisionSpec.HEAD, false, env, null, ignoreWhitespaceLeading);
      }
      else
      {
        outputFile = change.getRepository().pathFor(path);
        // A missing working-tree file is accepted; only an existing entry that is not a regular
        // file, such as a directory, is rejected.
        if (Files.exists(outputFile) && !Files.isRegularFile(outputFile))
          throw new GitException("Only files can be compared.", "But '" + PathFormatter.format(outputFile) + "' is no file.");
      }

      TextFileSupport textFileSupport = support.createTextFileSupport(change, true, true);

      // Stays null for HEAD sides; only working-tree sides get a FileContentSource reading the
      // file in place.
      FileContentSource revision = null;
      String label;

      if (head)
      {
        label = path.getPath() + " (HEAD)";
      }
      else
      {
        revision = new FileContentSource(outputFile, textFileSupport, textFileSupport);
        label = path.getPath();
      }

      CompareSource model = CompareSource.create(path, path.getName(), outputFile, label, revision, textFileSupport, env, change, null);

      return new CacheRequest(model, label);
    }
  }

}
