package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Whether commits have been pushed: a remote branch holds them. */
public final class PushedCommits {

    private PushedCommits() {
    }

    /** Whether a remote branch holds HEAD's commit; null if HEAD is unborn or git fails. */
    @Nullable
    public static Boolean check(@NotNull TrailerContext context, @NotNull CancelToken cancelToken) {
        final ObjectId head = context.getRepoHandle().getHeadId();
        // An unborn HEAD has no commit to look for.
        if (head == null) {
            return null;
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Lists the remote-tracking refs that contain HEAD's commit; stdin is empty and error
        // output is dropped.
        final int exitCode = context.getGitExecutable().runCommand(GitArgs.of("for-each-ref", "--format=%(refname)", "--contains", head.getName(), "refs/remotes"),
                                                                   context.getRepoPath(), output, new ByteArrayOutputStream(),
                                                                   new ByteArrayInputStream(new byte[0]), null, cancelToken, CommandLogger.NONE);
        // Any listed ref means pushed, none means not pushed; a nonzero exit gives null rather
        // than false.
        return exitCode == 0 ? !output.toString(StandardCharsets.UTF_8).isBlank() : null;
    }
}
