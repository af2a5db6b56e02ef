package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository whose submodules are listed: its {@code .gitmodules}, its config and its HEAD. */
public final class ListingSource {

    @NotNull
    private final RepoHandle repository;

    private ListingSource(@NotNull RepoHandle repository) {
        this.repository = repository;
    }

    @NotNull
    public static ListingSource of(@NotNull RepoHandle repository) {
        // The handle is only wrapped as given; nothing is opened or read here.
        return new ListingSource(repository);
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }
}
