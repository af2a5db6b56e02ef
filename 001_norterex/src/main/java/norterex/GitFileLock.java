package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Guards a repository opened by the program against the git executable's writes (see {@link GitExecutable#createLock}). */
public final class GitFileLock implements LockHandle {

    @NotNull
    private final GitExecutable executable;
    @NotNull
    private final Path repository;

    public GitFileLock(@NotNull GitExecutable executable, @NotNull Path repository) {
        this.executable = executable;
        this.repository = repository;
    }

    /** Git may write while it is held, so it is held alone. */
    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public String toString() {
        // Shows the repository and the executable's path, so two locks on one repository can be
        // told apart.
        return "GitFileLock(" + repository + ", " + executable.getPath() + ")";
    }
}
