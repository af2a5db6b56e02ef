package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The branches and tags the branches view shows. */
public final class BranchesModel {

    @NotNull
    private final List<RefItem> refItems;

    /**
     * Copied here, so later changes to the caller's list don't show.
     */
    public BranchesModel(@NotNull List<RefItem> refItems) {
        this.refItems = List.copyOf(refItems);
    }

    /** The items, as a list the caller may change. */
    @NotNull
    public List<RefItem> getRefItems() {
        return new ArrayList<>(refItems);
    }

    @NotNull
    public Set<RefName> getRefSet() {
        // Keeps the items' order and drops a ref that appears twice.
        return new LinkedHashSet<>(RefItems.toRefs(refItems));
    }
}
