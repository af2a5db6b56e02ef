package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's change on its server (e.g. adding, editing or resolving a comment), run as a command on the repository. */
public interface Action {

    /**
     * I/O and git failures are thrown to the caller, which runs the change as a command on the
     * repository.
     */
    void run(@NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TrailerContext context, @NotNull Console console,
             @NotNull Output output, @NotNull RefreshContext refresh, @NotNull Mode mode, @NotNull CancelToken cancelToken,
             @NotNull DialogResultHandler handler) throws IOException, GitException;
}
