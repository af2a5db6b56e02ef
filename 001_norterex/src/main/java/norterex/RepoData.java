package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What a scan read of a repository root: its path, HEAD, state and settings. */
public interface RepoData {

    @NotNull
    Path getPath();
}
