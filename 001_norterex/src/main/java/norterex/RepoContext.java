package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The repository a manager or window works on. */
public interface RepoContext {

    /** The root of the repository's working tree. */
    @NotNull
    Path getRoot();
}
