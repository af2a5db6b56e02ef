package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Identifies a repository by its repository directory. */
public final class RepoKey {

    @NotNull
    private final Path gitDir;

    public RepoKey(@NotNull Path gitDir) {
        // Made absolute and normalized, so "repo/.git" and "./x/../repo/.git" give equal keys.
        // Symlinks are not resolved.
        this.gitDir = gitDir.toAbsolutePath().normalize();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoKey other && gitDir.equals(other.gitDir);
    }

    @Override
    public int hashCode() {
        return gitDir.hashCode();
    }

    @Override
    public String toString() {
        return gitDir.toString();
    }
}
