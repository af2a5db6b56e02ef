package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pulls a remote branch into the current branch, and fast-forwards local branches without checking them out. */
public class PullCommand extends PathCommand {

    public PullCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /**
     * @param branch the remote-tracking branch to pull
     * @param remote the remote to pull from; null for the branch's own remote
     */
    public void pull(@NotNull MergeSource branch, boolean fastForwardOnly, @NotNull MergeMode mode, @Nullable String remote,
                     @NotNull ProcessOutputListener listener) throws GitException {
        final GitArgs args = new GitArgs("pull");
        // --no-rebase makes the pull merge whatever the user's pull.rebase config says.
        args.add("--no-rebase");
        // fastForwardOnly wins over the mode; any mode but FF_ONLY or SQUASH gives --no-ff, a
        // merge commit even when a fast-forward is possible.
        if (fastForwardOnly || mode == MergeMode.FF_ONLY) {
            args.add("--ff-only");
        } else if (mode == MergeMode.SQUASH) {
            args.add("--squash");
        } else {
            args.add("--no-ff");
        }
        final String from;
        if (branch instanceof RefName ref && ref.isRemote()) {
            from = remote != null ? remote : ref.getRemoteName();
            args.add(from);
            args.add(ref.getBranchName());
        } else {
            if (remote == null) {
                // A source that is no remote-tracking branch has no remote of its own, so one must
                // be given.
                throw new GitException("No remote to pull " + branch.getName() + " from.");
            }
            from = remote;
            args.add(remote);
            args.add(branch.getName());
        }
        execute(args, listener, ExecutionOptions.forRemote(new RemoteName(from)), null, null);
    }

    /** Fast-forwards the local branch of the remote-tracking branch to it, without a checkout. */
    public void updateRef(@NotNull MergeSource source, @NotNull ProcessOutputListener listener) throws GitException {
        if (!(source instanceof RefName ref) || !ref.isRemote()) {
            throw new GitException(source.getName() + " is no remote-tracking branch.");
        }
        // Fetching from "." updates the local branch from the remote-tracking one; git refuses
        // unless it is a fast-forward, and refuses for the checked-out branch.
        execute(GitArgs.of("fetch", ".", ref.getName() + ":" + RefName.toLocal(ref).getName()), listener);
    }
}
