package norterex;

import org.jetbrains.annotations.NotNull;

/** An operation run on a repository once its local changes are dealt with (see {@link GitRepositoryFacade#runCustomOperation}). */
@FunctionalInterface
public interface CustomOperation {

    /**
     * Failures are thrown as GitException.
     */
    void runOperation(@NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitException;
}
