package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Links a branch to the local branch it belongs to: a local branch to itself, a remote-tracking branch to the local branch tracking it. */
public final class BranchLink {

    @NotNull
    private final RefName ref;
    @NotNull
    private final RefName localRef;

    /**
     * A local branch is linked with ref and localRef equal.
     */
    BranchLink(@NotNull RefName ref, @NotNull RefName localRef) {
        this.ref = ref;
        this.localRef = localRef;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @NotNull
    public RefName getLocalRef() {
        return localRef;
    }

    /** The links of a repository's branches, by branch. */
    public static final class Links {
        @NotNull
        private final Map<RefName, BranchLink> links;

        /**
         * Map.copyOf copies the map and rejects null keys or values, so later changes to the
         * caller's map never show here.
         */
        Links(@NotNull Map<RefName, BranchLink> links) {
            this.links = Map.copyOf(links);
        }

        /**
         * Null for a branch without a link.
         */
        @Nullable
        public BranchLink find(@NotNull RefName ref) {
            return links.get(ref);
        }
    }
}
