package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Reads a repository again into a new state of its model. */
public interface ModelFactory {

    /**
     * The model's next state; {@code changedPaths} ({@link RevisionPath}s) are the repositories (root or submodules) that
     * changed, empty to read everything.
     */
    @NotNull
    RepoModel createModel(@NotNull RepoModel current, @NotNull Collection changedPaths, @NotNull CancelToken cancelToken) throws ModelException;
}
