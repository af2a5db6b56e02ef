package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches from a remote ("git fetch"). */
public class Fetch extends PathCommand {

    public Fetch(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /**
     * @param spec       what to fetch; null for the remote's fetch specs
     * @param prune      remove remote-tracking branches the remote no longer has
     * @param allRemotes fetch from all remotes instead
     * @param tags       fetch all tags
     * @param depth      deepen a shallow clone by this many commits; 0 not
     */
    public void run(@NotNull RemoteEntry remote, @Nullable RefSpec spec, boolean prune, boolean allRemotes, boolean tags, int depth,
                    @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws CommandException {
        final GitArgs args = new GitArgs("fetch");
        // Without --progress, git reports progress only when its error stream is a terminal, and
        // the ProgressHandler would then see no "Receiving objects" lines.
        args.add("--progress");
        if (prune) {
            args.add("--prune");
        }
        if (tags) {
            args.add("--tags");
        }
        // A depth of 0 or less adds no deepen option.
        if (depth > 0) {
            args.add("--deepen=" + depth);
        }
        // With --all, the remote and the spec are ignored, and no single remote's options are
        // given.
        if (allRemotes) {
            args.add("--all");
        } else {
            args.add(remote.getName());
            if (spec != null) {
                args.add(spec.toString());
            }
        }
        execute(args, listener, allRemotes ? null : ExecutionOptions.forRemote(new RemoteName(remote.getName())), null,
                new ProgressHandler(mode, "Receiving objects: ", "Resolving deltas: "));
    }

    /**
     * Fetches from the remote given by its name, the branch only if given.
     * @param updateHeadOk allow fetching into the checked-out branch (--update-head-ok)
     */
    public void fetch(@NotNull String remote, boolean prune, boolean tags, boolean updateHeadOk, boolean force, boolean dryRun, @Nullable BranchRef branch,
                      @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws CommandException {
        final GitArgs args = new GitArgs("fetch");
        args.add("--progress");
        if (prune) {
            args.add("--prune");
        }
        if (tags) {
            args.add("--tags");
        }
        if (updateHeadOk) {
            args.add("--update-head-ok");
        }
        if (force) {
            args.add("--force");
        }
        if (dryRun) {
            args.add("--dry-run");
        }
        args.add(remote);
        if (branch != null) {
            // The branch is given by its full ref name.
            args.add(branch.getRef().getName());
        }
        execute(args, listener, ExecutionOptions.forRemote(new RemoteName(remote)), null, new ProgressHandler(mode, "Receiving objects: ", "Resolving deltas: "));
    }
}
