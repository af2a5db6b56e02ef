package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the loaded commits of a repository. */
public interface CommitNetProvider {

    /**
     * May give null, and callers must handle it.
     */
    @Nullable
    TaskRunner2 getCommitNet(@NotNull ReviewRef rootRef);
}
