package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveCommand extends PathspecCommand {

  public RemoveCommand(@NotNull ReviewRef repo, @NotNull CommandTask task, @NotNull TempFactory tempFactory) {
    super(repo, task, tempFactory);
  }

  /** Removes paths from index or working tree and index.
   * @param paths list of paths to remove
   * @param onlyFromIndex true to exclude working tree
   * @param force true to force the removal
   * @param processListener listener of the execution of the command
   * @param timeout progress of the command
   */
  public void remove(List<String> paths, boolean onlyFromIndex, boolean force, @NotNull ProcessOutputListener processListener, Mode timeout) {
    GitArgs args = new GitArgs("rm");
    if (force) args.add("--force");
    if (onlyFromIndex) args.add("--cached");
    runWithPathspec(args, paths, processListener, timeout);
  }

  /** Removes all files under given path.
   * @param removePath path whose containing files should be removed
   * @param onlyFromIndex true to exclude working tree
   * @param force true to force the removal
   * @param processListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void removeFiles(UrlBuilder removePath, boolean onlyFromIndex, boolean force, @NotNull ProcessOutputListener processListener) throws CommandException {
    GitArgs args = new GitArgs("rm");
    if (force) args.add("--force");
    if (onlyFromIndex) args.add("--cached");
    // The glob is handed to git as a pathspec. git rm fails when it matches no tracked file.
    args.add(removePath.getPath() + "/*");
    execute(args, processListener);
  }

}
