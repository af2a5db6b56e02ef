package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The names of a repository's local branches. */
@FunctionalInterface
public interface BranchProvider {

    /**
     * Never null; an empty set means no local branches.
     */
    @NotNull
    Set<String> getBranchNames();
}
