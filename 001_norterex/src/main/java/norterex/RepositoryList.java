package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Repositories listed together: those a hosting account offers, or those open in the windows. */
public final class RepositoryList {

    @NotNull
    private final List<?> repositories;

    public RepositoryList(@NotNull List<?> repositories) {
        // List.copyOf means later changes to the caller's list do not show here. A null element
        // throws.
        this.repositories = List.copyOf(repositories);
    }

    @NotNull
    public List<?> getRepositories() {
        return repositories;
    }
}
