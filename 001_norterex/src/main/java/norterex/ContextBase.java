package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens sessions on a repository. */
public interface ContextBase {

    /**
     * Never returns null.
     */
    @NotNull
    RepoSession openSession(@NotNull SessionRequest request);
}
