package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a log graph and the target of its next refresh. Each new target gets a new version, so that a refresh
 * begun for an older one knows that it is obsolete. Synchronize on it.
 */
final class StateHolder {

    @NotNull
    private GraphState state;
    @NotNull
    private RefreshTarget target;
    private int version;

    StateHolder(@NotNull GraphState state, @NotNull RefreshTarget target) {
        this.state = state;
        this.target = target;
        // Starts past the initial target's version, so the first new target outranks it.
        this.version = target.version + 1;
    }

    @NotNull
    GraphState getState() {
        return state;
    }

    @NotNull
    RefreshTarget getTarget() {
        return target;
    }

    @NotNull
    RepoModel getModel() {
        return state.model;
    }

    /** The version for the next target. */
    int getVersion() {
        return version;
    }

    /** Takes the state and the target, those given. */
    void update(@Nullable GraphState state, @Nullable RefreshTarget target, @NotNull String reason) {
        if (state != null) {
            // A new state keeps pointing at the pending target: the given one if any, else the
            // current one.
            this.state = state.withPendingTask(target != null ? target : this.target);
        }
        if (target != null) {
            this.target = target;
            this.state = this.state.withPendingTask(target);
            // Max keeps versions rising even when a target carries an older version. Current 5
            // with target 3 gives 6; target 8 gives 9.
            version = Math.max(version, target.version) + 1;
        }
        GraphModelManager.log.debug("state " + this.state.model + " " + this.target + ": " + reason);
    }
}
