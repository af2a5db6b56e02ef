/*
 * Walks a repository tree for StageCommand.stage and records what it meets in sets owned by that
 * caller: requested paths it finds go into added, symbolic links into symlinks, and each visited
 * path is struck from missing. It descends only into directories listed in parentDirs, so the walk
 * touches the ancestors of the requested paths and their direct entries. The raw FileVisitor
 * methods at the end cast each Object to Path and delegate to the named handlers.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;

class StageFileVisitor
  implements FileVisitor
{
  final Path root;
  final Set<UrlBuilder> parentDirs;
  final ProcessOutputListener output;
  final Set<UrlBuilder> requested;
  final Set<UrlBuilder> added;
  final Set symlinks;
  final Set<UrlBuilder> missing;
  final StageCommand command;

  StageFileVisitor(StageCommand paramStageCommand, Path paramPath, Set paramSet1, ProcessOutputListener paramProcessOutputListener, Set paramSet2, Set paramSet3, Set paramSet4, Set paramSet5)
  {
    this.command = paramStageCommand;
    this.root = paramPath;
    this.parentDirs = paramSet1;
    this.output = paramProcessOutputListener;
    this.requested = paramSet2;
    this.added = paramSet3;
    this.symlinks = paramSet4;this.missing = paramSet5; }
  /**
   * The directory is recorded before deciding whether to enter it, so a requested or symlinked
   * directory counts even when its subtree is skipped. An InvalidPathException is wrapped as an
   * IOException so walkFileTree stops and rethrows it to the caller.
   */
  public FileVisitResult enterDirectory(Path paramPath, BasicFileAttributes paramBasicFileAttributes) throws IOException {
    visitPath(paramPath, paramBasicFileAttributes);
    UrlBuilder localUrlBuilder;
    try {
      localUrlBuilder = RelativePaths.createRelativeDirectory(this.root, paramPath);
    } catch (InvalidPathException localInvalidPathException) {
      throw new IOException(localInvalidPathException);
    }
    // Only ancestors of requested paths are entered; a null relative path is skipped.
    if ((localUrlBuilder != null) && (this.parentDirs.contains(localUrlBuilder))) {
      return FileVisitResult.CONTINUE;
    }
    return FileVisitResult.SKIP_SUBTREE;
  }

  public FileVisitResult recordFile(Path paramPath, BasicFileAttributes paramBasicFileAttributes) {
    visitPath(paramPath, paramBasicFileAttributes);
    return FileVisitResult.CONTINUE;
  }

  /**
   * An error reported after a directory's entries, such as a listing that ended early, is ignored
   * and the walk goes on.
   */
  public FileVisitResult continueAfterFailure(Path paramPath, IOException paramIOException)
  {
    return FileVisitResult.CONTINUE;
  }

  /**
   * A failing directory that is not an ancestor of any requested path is only logged, since its
   * subtree would have been skipped anyway. If that check itself throws, the problem is logged as
   * a warning and handling falls through to the checks below.
   */
  public FileVisitResult handleFailure(Path paramPath, IOException paramIOException) throws IOException {
    try {
      if (Files.isDirectory(paramPath)) {
        UrlBuilder localUrlBuilder = RelativePaths.createRelativeDirectory(this.root, paramPath);
        if (!this.parentDirs.contains(localUrlBuilder)) {
          GitOperation.log.debug("Ignoring " + paramPath + " due to error: " + paramIOException.getMessage());

          return FileVisitResult.CONTINUE;
        }
      }
    }
    catch (Exception localException)
    {
      GitOperation.log.warn("Failure in visitFileFailed handling: " + localException.getMessage());
    }

    // Files that vanished during the walk, and errors StatusScanner treats as ignorable, are
    // reported to the listener as info text and skipped; any other error is rethrown and ends the
    // walk.
    if ((StatusScanner.isIgnorableError(paramPath, paramIOException)) || ((paramIOException instanceof NoSuchFileException))) {
      String str = paramIOException.getMessage();
      // NoSuchFileException gets a fixed text, and other errors fall back to unknown problem when
      // they carry no message.
      if ((paramIOException instanceof NoSuchFileException))
        str = "no such file";
      else if (str == null) {
        str = "unknown problem";
      }
      this.output.onInfo(paramPath + ": " + str);
      return FileVisitResult.CONTINUE;
    }
    throw paramIOException;
  }

  private void visitPath(Path paramPath, BasicFileAttributes paramBasicFileAttributes)
  {
    UrlBuilder localUrlBuilder = null;
    InvalidPathException localInvalidPathException = null;
    try {
      localUrlBuilder = RelativePaths.createRelativeDirectory(root, paramPath);
    } catch (InvalidPathException e) {
      localInvalidPathException = e;
    }

    // A path that cannot be made relative to the root, whether createRelativeDirectory returned
    // null or threw, ends the walk with an ApiException that describes both paths and any
    // exception caught.
    if (localUrlBuilder == null) {
      throw new ApiException("createRelativeDirectory returns null (2)", "file=" + IoUtil.describe(paramPath) + ";rootFile=" + IoUtil.describe(root) + ";ipe=" + localInvalidPathException);
    }

    if (this.requested.contains(localUrlBuilder)) {
      this.added.add(localUrlBuilder);
    }
    if (paramBasicFileAttributes.isSymbolicLink()) {
      symlinks.add(localUrlBuilder);
    }

    // Removing a path that was never requested leaves the set unchanged.
    missing.remove(localUrlBuilder);
  }
  @Override
  public FileVisitResult postVisitDirectory(Object p ,IOException p2){
    return this.continueAfterFailure((Path) p,p2);
    }
  @Override
  public FileVisitResult visitFileFailed(Object file, IOException exc) throws IOException {
      return this.handleFailure((Path) file, exc);
      }
  @Override
  public FileVisitResult visitFile(Object file, BasicFileAttributes attribs){
      return this.recordFile((Path) file, attribs);
      }
  @Override
  public FileVisitResult preVisitDirectory(Object file, BasicFileAttributes attribs) throws IOException {
      return this.enterDirectory((Path) file, attribs);
    }
}
