package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository model got a new state, was closed, or was selected as the active one. */
public final class ModelEvent {

    /**
     * UPDATED means a new state, REMOVED means closed, and SELECTED means made the active one.
     */
    public enum Kind { UPDATED, REMOVED, SELECTED }

    @NotNull
    private final RepoModel model;
    @NotNull
    private final Kind kind;

    public ModelEvent(@NotNull RepoModel model, @NotNull Kind kind) {
        this.model = model;
        this.kind = kind;
    }

    @NotNull
    public RepoModel getModel() {
        return model;
    }

    @NotNull
    public Kind getKind() {
        return kind;
    }

    /** The root of the model's repository. */
    @NotNull
    public ReviewRef getRepoRef() {
        // A new location is built from the model's path on each call.
        return new FileLocation(model.getPath());
    }

    @Override
    public String toString() {
        return kind + " " + model.getPath();
    }
}
