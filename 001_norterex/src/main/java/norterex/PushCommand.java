package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes to a remote, reading git's porcelain output into a {@link PushResult}. */
public class PushCommand extends PathCommand {

    public PushCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /**
     * Pushes the specs to the remote.
     *
     * @param pushOptions the server-side push options (git push -o), or null
     */
    @NotNull
    public PushResult push(@NotNull RemoteEntry remote, @NotNull List<RefSpec> specs, @NotNull TagOption tags, boolean force, boolean setUpstream,
                           @Nullable List<String> pushOptions, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitException {
        // --porcelain gives the machine-readable output the result is read from; --progress keeps
        // progress output even without a terminal.
        final GitArgs args = GitArgs.of("push", "--porcelain", "--progress");
        if (force) {
            args.add("--force");
        }
        if (setUpstream) {
            args.add("--set-upstream");
        }
        // A null list pushes with no -o options.
        for (String option : pushOptions != null ? pushOptions : List.<String>of()) {
            args.add("--push-option=" + option);
        }
        // git push takes the remote before the refspecs, so this order must stay.
        args.add(remote.getName());
        for (RefSpec spec : specs) {
            args.add(spec.getName());
        }
        return run(args, remote.getName(), force, listener, mode);
    }

    /** Deletes the branch from the remote; it is named as there, or as its remote branch here ("origin/main"). */
    @NotNull
    public PushResult deleteBranch(@NotNull RemoteName remote, @NotNull String branch, @NotNull ProcessOutputListener listener, @NotNull Mode mode)
            throws GitException {
        final String prefix = remote.getName() + "/";
        // With remote "origin", "origin/main" becomes "main"; a name without that prefix is used
        // as it is.
        final String name = branch.startsWith(prefix) ? branch.substring(prefix.length()) : branch;
        // A refspec with nothing before the colon tells git to delete that ref on the remote.
        return run(GitArgs.of("push", "--porcelain", "--progress", remote.getName(), ":" + RefName.ofBranch(name).getName()), remote.getName(), false, listener,
                   mode);
    }

    @NotNull
    private PushResult run(@NotNull GitArgs args, @NotNull String remote, boolean force, @NotNull ProcessOutputListener listener, @NotNull Mode mode)
            throws GitException {
        // The same object is handed to execute and then decides whether the push failed.
        final PushFailure result = new PushFailure(force, listener, mode);
        return result.throwIfFailed(execute(args, null, result, ExecutionOptions.forRemote(new RemoteName(remote)), null));
    }
}
