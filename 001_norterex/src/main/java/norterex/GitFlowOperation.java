package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets git-flow up in a repository. */
public interface GitFlowOperation {

    /** @param internal run as part of another operation (e.g. a submodule update), not asked for by the user */
    void execute(boolean internal, @NotNull ProcessOutputListener listener) throws GitException;
}
