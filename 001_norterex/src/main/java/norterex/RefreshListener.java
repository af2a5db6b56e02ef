package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Told which files of a repository to refresh. */
public interface RefreshListener {

    /**
     * All requests for one repository arrive in a single call.
     */
    void refreshFiles(@NotNull Repository repository, @NotNull Collection<RefreshRequest> requests);
}
