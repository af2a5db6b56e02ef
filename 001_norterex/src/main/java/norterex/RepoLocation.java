package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a repository lies: its root directory, and the repository it is a submodule of. */
public interface RepoLocation extends Repository {

    @NotNull
    Path getPath();

    @Nullable
    RepoLocation getParent();
}
