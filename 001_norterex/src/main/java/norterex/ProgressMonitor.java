package norterex;

import org.jetbrains.annotations.NotNull;

/** Follows a long operation on a repository. */
public interface ProgressMonitor {

    /** Where the operation reads the repository. */
    @NotNull
    CommitSource getContext();
}
