/*
 * Drives `git lfs` subcommands for installing, tracking patterns, locking and unlocking files,
 * listing locks and pruning. Most methods assemble arguments and pass them, with the caller's
 * listener, to the inherited runner, which handles failures. Lock listing works differently: it
 * sends standard output to a caller-supplied stream, buffers standard error, wraps the listener,
 * and raises its own failure from the exit code.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class LfsCommand extends PathCommand {

    public LfsCommand(@NotNull ReviewRef ref, @NotNull GitContext context) {
        super(ref, context);
    }

    public void install(@NotNull ProcessOutputListener output) throws CommandFailedException {
        GitArgs args = GitArgs.of("lfs", "install");
        execute(args, output);
    }

    public void track(final String path, final ProcessOutputListener output) throws CommandFailedException {
        final GitArgs args = new GitArgs("lfs");
        args.add("track");
        // The path is passed as given, so a glob pattern such as *.psd is tracked as a pattern.
        args.add(path);
        execute(args, output);
    }

    public void lock(final UrlBuilder file, final ProcessOutputListener output) throws CommandFailedException {
        final GitArgs args = new GitArgs("lfs");
        args.add("lock");
        // The argument comes from getPath on the file. unlock builds its argument the same way, so
        // one file value locks and unlocks the same path.
        args.add(file.getPath());
        execute(args, output, ExecutionOptions.defaults(), null, null);
    }

    public void listLocks(final OutputStream target, final boolean local, final boolean json, final ProcessOutputListener output)
            throws CommandFailedException {
        final GitArgs args = new GitArgs("lfs");
        args.add("locks");

        // --local limits the listing to locks known locally, and --json asks for JSON output
        // instead of a table.
        if (local) {
            args.add("--local");
        }

        if (json) {
            args.add("--json");
        }

        final ProcessOutputListener out = new DelegatingListener(this, output);
        final ByteArrayOutputStream err = new ByteArrayOutputStream();

        // The process writes its listing straight into target, so the caller reads the result from
        // that stream, not from the listener.
        final int exitCode = execute(
                args,
                new LfsLocksStreams(this, target, err),
                CancelToken.NONE,
                ExecutionOptions.defaults(),
                out);
        if (exitCode != 0) {
            // The error text captured in err, decoded as UTF-8, becomes the exception detail.
            throw new CommandFailedException("lfs-locks failed", err.toString(StandardCharsets.UTF_8));
        }
    }

    public void unlock(final UrlBuilder file, final ProcessOutputListener output) throws CommandFailedException {
        final GitArgs args = new GitArgs("lfs");
        args.add("unlock");
        args.add(file.getPath());
        execute(args, output, ExecutionOptions.defaults(), null, null);
    }

    public void prune(final ProcessOutputListener output) throws CommandFailedException {
        final GitArgs args = new GitArgs("lfs");
        args.add("prune");
        // --verify-remote makes git lfs check that objects exist on the remote before it prunes
        // them locally.
        args.add("--verify-remote");
        execute(args, output, ExecutionOptions.defaults(), null, null);
    }
}
