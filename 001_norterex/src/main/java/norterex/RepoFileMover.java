package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Renames files in a repository's index to the names the working tree has (git rm --cached, git add). */
public final class RepoFileMover extends GitOperation {

    public RepoFileMover(@NotNull Path repository, @NotNull CommandTask task) {
        super(repository, task);
    }

    /** The index's file {@code from} becomes the working tree's file {@code to}. */
    public void rename(@NotNull RepoPath from, @NotNull RepoPath to, @NotNull ProcessOutputListener listener) throws CommandException {
        // Removes only the index entry of from and leaves the file on disk. The "--" keeps names
        // that start with "-" from being read as options.
        execute(GitArgs.of("rm", "--cached", "-q", "--", from.getPathString()), listener);
        // If the rm above throws, this add is not run.
        execute(GitArgs.of("add", "--", to.getPathString()), listener);
    }
}
