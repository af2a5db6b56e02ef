package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of the log graph: its id and its parents' ids in order. */
public final class Commit implements ProviderNode {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final List<ObjectId> parents;
    /**
     * Set and cleared by graph walks; a new commit starts unmarked.
     */
    private boolean marked;
    private final List<RefName> labels = new ArrayList<>();
    private boolean detailsMissing;
    private final List<ProviderBinding> bindings = new ArrayList<>();

    public Commit(@NotNull ObjectId id, @NotNull List<ObjectId> parents) {
        this.id = id;
        // Copied, so addParent never changes the caller's list.
        this.parents = new ArrayList<>(parents);
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    @NotNull
    public List<ObjectId> getParents() {
        // A read-only view that follows later addParent calls.
        return Collections.unmodifiableList(parents);
    }

    /** The refs at the commit, as a lookup found them. */
    @NotNull
    public List<RefName> getLabels() {
        return Collections.unmodifiableList(labels);
    }

    /** Takes what a lookup found of the commit: its refs, and whether its details are still to be read. */
    public void update(@NotNull List<RefName> labels, @Nullable Object message, @Nullable Object author, @NotNull NodeStatus status, boolean detailsMissing) {
        // The labels are replaced with those of the latest lookup, not merged with the old ones.
        this.labels.clear();
        this.labels.addAll(labels);
        this.detailsMissing = detailsMissing;
    }

    /** The commit is made: it holds all that {@link #update} gave it. */
    public void finishBuild() {
    }

    /** Whether details of the commit are still to be read. */
    public boolean isDetailsMissing() {
        return detailsMissing;
    }

    /** Whether a walk of the graph has been here (see {@link ObjectGraph#visit}). */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public void addListener(@NotNull ProviderBinding binding) {
        // Bindings are kept in order; one added twice is listed twice.
        bindings.add(binding);
    }

    /** What hosting providers bound to the commit. */
    @NotNull
    public List<ProviderBinding> getBindings() {
        return Collections.unmodifiableList(bindings);
    }

    /** Adds a parent after the present ones, unless it is one already. */
    public void addParent(@NotNull Commit parent) {
        // Compares ids, so each parent is listed once. Order is kept, and the first parent stays
        // first.
        if (!parents.contains(parent.id)) {
            parents.add(parent.id);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id only: labels, parents and marks don't count, so two instances of one commit
        // match in sets and maps.
        return o instanceof Commit other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
