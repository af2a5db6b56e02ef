package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs "git remote" subcommands. Failures surface as CommandException.
 */
public class RemoteCommand extends PathCommand {

  public RemoteCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
    super(repo, task);
  }

  /** Adds a remote to a repository.
   * @param name name of the remote
   * @param url url of the remote
   * @param processListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void add(@NotNull String name, @NotNull ApiUrl url, @NotNull ProcessOutputListener processListener) throws CommandException {
    GitArgs args = new GitArgs("remote");
    args.add("add");
    args.add(name);
    args.add(url.toUrlString(true));
    execute(args, processListener);
  }

  /** Renames a remote.
   * @param name old name of remote
   * @param newName new name of remote
   * @param processListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void rename(@NotNull String name, @NotNull String newName, @NotNull ProcessOutputListener processListener) throws CommandException {
    GitArgs args = new GitArgs("remote");
    args.add("rename");
    args.add(name);
    args.add(newName);
    execute(args, processListener);
  }

  /** Removes a remote.
   * @param name name of remote
   * @param processListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void remove(@NotNull String name, @NotNull ProcessOutputListener processListener) throws CommandException {
    GitArgs args = new GitArgs("remote");
    args.add("rm");
    args.add(name);
    execute(args, processListener);
  }

  /** Sets the URL of a remote, optional for fetch or push URL.
   * @param name name of remote
   * @param url new URL of remote
   * @param push true if push URL of remote should be set, otherwise fetch URL is set
   * @param processListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void setUrl(@NotNull String name, @NotNull ApiUrl url, boolean push, @NotNull ProcessOutputListener processListener) throws CommandException {
    GitArgs args = new GitArgs("remote");
    args.add("set-url");
    // "--push" has to come before the remote name, as "git remote set-url" expects. Otherwise the
    // fetch URL is changed.
    if (push) args.add("--push");
    args.add(name);
    args.add(url.toUrlString(true));
    execute(args, processListener);
  }

  /** Fetches the updates of a remote ("git remote update"), reporting the progress. */
  public void execute(@NotNull RemoteSpec remote, @NotNull ProcessOutputListener processListener, @NotNull Mode mode) throws CommandException {
    GitArgs args = new GitArgs("remote");
    args.add("update");
    args.add(remote.getName());
    execute(args, processListener, new ProgressHandler(mode, "Receiving objects: ", "Resolving deltas: "));
  }
}
