package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A walk limit reached once all of the given commits have been walked. */
public class CommitSetLimit implements LimitCondition {

    @NotNull
    private final Set<ObjectId> pending;

    public CommitSetLimit(@NotNull Set<ObjectId> commits) {
        // Copies the given commits, so removals here never change the caller's set.
        this.pending = new HashSet<>(commits);
    }

    @Override
    public boolean isLimitReached(ObjectId id, ObjectId[] parents) {
        // Reports the state before this commit is removed, so the limit fires one call late. With
        // pending {A}, the call with A returns false and the next call returns true.
        final boolean walked = pending.isEmpty();
        pending.remove(id);
        return walked;
    }

    @Override
    public String toString() {
        return "commits(" + pending.size() + " left)";
    }
}
