package norterex;

import org.jetbrains.annotations.NotNull;

/** What the views of one repository's commits share; one per repository, from the {@link ModelService}. */
public final class CommitModel {

    @NotNull
    private final RepoKey repository;

    CommitModel(@NotNull RepoKey repository) {
        this.repository = repository;
    }

    @Override
    public String toString() {
        return "CommitModel(" + repository + ")";
    }
}
