/*
 * Runs `git flow` subcommands. A static probe reports the installed version by capturing output in
 * memory, and instances pass a named subcommand plus its arguments to the inherited runner.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowCommand extends PathCommand {

    @Nullable
    public static String getFlowVersion(@NotNull GitExecutable gitExe) {
        // The probe runs from the directory that holds the git executable, because no repository
        // is involved.
        Path workDir = gitExe.getPath().getParent();
        GitOperation operation = new GitOperation(workDir, gitExe.createTask());
        ByteArrayOutputStream cmdOut = new ByteArrayOutputStream();
        ByteArrayOutputStream cmdErr = new ByteArrayOutputStream();
        ByteArrayInputStream cmdIn = new ByteArrayInputStream(new byte[0]); // empty input
        int exitCode = operation.execute(
                GitArgs.of("flow", "version"),
                new BufferStreams(cmdOut, cmdErr, cmdIn),
                CancelToken.NONE,
                CommandLogger.NONE);
        // Any nonzero exit gives null rather than an exception, so callers treat null as meaning
        // no version is available.
        if (exitCode != 0) {
            return null;
        }
        // The version is all of standard output, decoded as UTF-8, with surrounding whitespace and
        // the trailing newline removed.
        return cmdOut.toString(StandardCharsets.UTF_8).trim();
    }

    public FlowCommand(@NotNull ReviewRef ref, @NotNull GitContext context) {
        super(ref, context);
    }

    public void runFlow(@NotNull String name, @NotNull List args, @NotNull ProcessOutputListener output) throws CommandFailedException {
        GitArgs gitArgs = new GitArgs("flow");
        // The command becomes `git flow <name>` followed by args in their given order; for
        // example, name "feature" with ["start","x"] gives `git flow feature start x`.
        gitArgs.add(name);
        gitArgs.addAll(args);
        execute(gitArgs, output, ExecutionOptions.defaults(), null, null);
    }
}
