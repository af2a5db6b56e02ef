package norterex;

import org.jetbrains.annotations.NotNull;

/** How working tree scans read the file entries: with the program's git executable. */
public final class FileEntryInfo {

    /**
     * Every scan made with this info uses this one executable.
     */
    @NotNull
    private final GitExecutable gitExecutable;

    public FileEntryInfo(@NotNull GitExecutable gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }
}
