/*
 * Runs `git init` in a given directory and turns a failed run into a GitException whose message
 * names that directory.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class RepositoryInit extends GitOperation {

    private final Path directory;

    public RepositoryInit(@NotNull GitContext context, @NotNull Path workDir) {
        // The same path is both the process working directory and the directory named in the
        // error.
        super(workDir, context);
        this.directory = workDir;
    }

    public void init(@NotNull ProcessOutputListener output) throws GitException {
        try {
            execute(GitArgs.of("init"), output);
        } catch (CommandFailedException e) {
            // The new message carries only the directory, not the details of the failed run.
            throw new GitException("Could not initialize Git repository at '" + PathUtil.toPathString(directory) + "'");
        }
    }
}
