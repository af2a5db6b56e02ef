package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosted repository that a remote of the repository links to. */
public interface RepoLink {

    @NotNull
    RepositoryId getRepository();

    /** The account that hosts the repository. */
    @NotNull
    SiteInfo getSource();
}
