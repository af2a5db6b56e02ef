package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RevertCommand extends PathCommand {

  public RevertCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
    super(repo, task);
  }

  /**
   * Reverts given commits one by one.
   * @param commitIds list of commits to be reverted
   * @param commit true creates a commit for each reverted change, otherwise only the working tree and index are changed
   * @param outputListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void revertCommits(List<ObjectId> commitIds, boolean commit, @NotNull ProcessOutputListener outputListener) throws CommandException {
    // Commits are reverted in list order, one revert each.
    GitArgs args = new GitArgs("revert");

    if (!commit) args.add("--no-commit");

    // merge commits are reverted relative to their first parent
    args.add("--mainline");
    args.add("1");

    for (ObjectId commitId : commitIds) args.add(commitId.getName());

    execute(args, outputListener, 1);
  }

  /** Continues with last revert of multiple commits.
   * @param outputListener listener of the execution of the command
   * @throws CommandException if something goes wrong
   */
  public void continueRevert(@NotNull ProcessOutputListener outputListener) throws CommandException {
    // Resumes a multi-commit revert that stopped, for example on a conflict.
    GitArgs args = GitArgs.of("revert", "--continue");
    execute(args, outputListener, ExecutionOptions.defaults(), null, null);
  }

  /** Aborts current multi-revert.
   * @param outputListener listener of the execution of the command
   * @throws CommandException if this does not work
   */
  public void abortRevert (ProcessOutputListener outputListener) throws CommandException {
    GitArgs args = GitArgs.of("revert", "--abort");
    execute(args, outputListener, ExecutionOptions.defaults(), null, null);
  }
}
