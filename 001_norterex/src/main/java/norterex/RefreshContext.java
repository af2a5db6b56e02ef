package norterex;

import org.jetbrains.annotations.NotNull;

/** Refreshes what a hosting provider shows of a repository after a task changed it. */
public interface RefreshContext {

    /**
     * The key selects what to refresh; its type depends on the implementation.
     */
    void refresh(@NotNull Object key);
}
