package norterex;

import org.jetbrains.annotations.NotNull;

/** How far a push of a repository went with its Jira issues. */
final class RepositoryJiraState {

    enum Status { noIssues, accepted }

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final Status status;

    /**
     * Both fields are final and set only here.
     */
    RepositoryJiraState(@NotNull ReviewRef repository, @NotNull Status status) {
        this.repository = repository;
        this.status = status;
    }

    @NotNull
    ReviewRef getRepository() {
        return repository;
    }

    @NotNull
    Status getStatus() {
        return status;
    }
}
