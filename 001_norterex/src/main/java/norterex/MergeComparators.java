package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** Orders of the items that merges and comparisons start from. */
public final class MergeComparators {

    /** Local branches, remote branches, tags, other refs, then commits; each by name. */
    public static final Comparator<CompareItem> BY_SOURCE = Comparator.comparingInt(MergeComparators::rank).thenComparing(CompareItem::getDisplayName);

    private MergeComparators() {
    }

    private static int rank(@NotNull CompareItem item) {
        if (item instanceof RefName ref) {
            // The first test that holds decides the rank.
            return ref.isLocal() ? 0 : ref.isRemote() ? 1 : ref.isTag() ? 2 : 3;
        }
        // Anything not a RefName ranks last.
        return 4;
    }
}
