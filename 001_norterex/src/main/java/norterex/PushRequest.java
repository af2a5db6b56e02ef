package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A push asked for: the repositories whose checked out branches go, the items selected to push, and the entry chosen. */
final class PushRequest {

    @NotNull
    private final Set<RepositoryNode> repositories;
    @NotNull
    private final ItemList selection;
    @NotNull
    private final PushModel model;

    /**
     * The set is kept as given, not copied.
     */
    PushRequest(@NotNull Set<RepositoryNode> repositories, @NotNull ItemList selection, @NotNull PushModel model) {
        this.repositories = repositories;
        this.selection = selection;
        this.model = model;
    }

    @NotNull
    Set<RepositoryNode> getRepositories() {
        return repositories;
    }

    @NotNull
    ItemList getSelection() {
        return selection;
    }

    @NotNull
    PushModel getModel() {
        return model;
    }
}
