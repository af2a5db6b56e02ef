package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commits that local branches point to. */
@FunctionalInterface
public interface BranchIndex {

    /**
     * Never null; with no local branches the set is empty.
     */
    @NotNull
    Set<ObjectId> getBranchIds();
}
