package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Sets of refs for look-ups. */
public final class RefCollections {

    private RefCollections() {
    }

    /** The refs of branch refs as {@link BranchRefs#collectRefs} lists them. */
    @NotNull
    public static Set<RefName> of(@NotNull List<BranchRef> branchRefs) {
        // A set, so a ref listed by several branch refs appears once; the order isn't kept.
        final Set<RefName> refs = new HashSet<>();
        for (BranchRef branchRef : branchRefs) {
            refs.add(branchRef.getRef());
        }
        return refs;
    }
}
