package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosted repository that a remote of the repository links to. */
public interface RepoLink {

    @NotNull
    RepositoryId getRepository();

    /** What the provider knows of the repository's server: by default the repository's id. */
    @NotNull
    default Object getInfo() {
        // Providers that know more about the server than the id override this.
        return getRepository();
    }
}
