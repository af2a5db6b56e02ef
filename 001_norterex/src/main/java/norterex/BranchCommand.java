package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates and moves branches ("git branch", "git update-ref"). */
public class BranchCommand extends PathCommand {

    public BranchCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /**
     * @param track    whether the new branch tracks the start point (--track/--no-track); null for git's default
     * @param upstream the upstream to set for the new branch, or null
     */
    public void createBranch(@NotNull String name, @NotNull MergeSource start, boolean force, @Nullable Boolean track, @Nullable String upstream,
                             @NotNull ProcessOutputListener listener) throws CommandException {
        final GitArgs args = new GitArgs("branch");
        // --force lets the name reset an existing branch to the start point.
        if (force) {
            args.add("--force");
        }
        // For null neither flag is passed, leaving git's branch.autoSetupMerge to decide.
        if (track != null) {
            args.add(track ? "--track" : "--no-track");
        }
        args.add(name);
        args.add(start.getName());
        execute(args, listener);
        // The upstream is set in a second git call, so a failure there leaves the branch already
        // created.
        if (upstream != null) {
            execute(GitArgs.of("branch", "--set-upstream-to=" + upstream, name), listener);
        }
    }

    /** Points the branch at the commit without touching the working tree. */
    public void moveBranch(@NotNull RefName branch, @NotNull ObjectId commit, @Nullable String message, @NotNull ProcessOutputListener listener)
            throws CommandException {
        // update-ref writes the ref directly. The message, if any, goes to the reflog.
        final GitArgs args = new GitArgs("update-ref");
        if (message != null) {
            args.add("-m");
            args.add(message);
        }
        // The full ref name, e.g. refs/heads/main, since update-ref takes it as given.
        args.add(branch.getName());
        args.add(commit.getName());
        execute(args, listener);
    }
}
