package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosted repository that a remote of the repository links to. */
public interface RepoLink {

    @NotNull
    RepositoryId getRepository();

    /** The settings of the account the repository is reached with (of the hosting service's own type). */
    @NotNull
    <S> S getSettings();
}
