package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Where the external tools that compare refs or commits come from, e.g. the user's tool settings. */
@FunctionalInterface
public interface BranchSource {

    /**
     * Never null; without configured tools the list is empty.
     */
    @NotNull
    List<ComparisonSpec> getComparisons();
}
