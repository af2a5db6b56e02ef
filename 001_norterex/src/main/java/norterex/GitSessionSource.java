package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the git executable that commands on a repository run with. */
public interface GitSessionSource {

    /**
     * Declared not null, so callers need no fallback executable.
     */
    @NotNull
    GitExecutable getGitExecutable();
}
