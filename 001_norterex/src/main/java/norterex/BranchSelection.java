package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is selected in a repository's refs view: branches with their tracking state, tags, stashes or other nodes. */
public interface BranchSelection {

    @NotNull
    ReviewRef getRepository();

    boolean isEmpty();

    /** Whether only branch or tag nodes are selected. */
    boolean isRefSelection();

    /**
     * True when exactly one branch or tag node is selected.
     */
    boolean isSingleRef();

    boolean isTagSelection();

    boolean isStashSelection();

    /** The one stash selected; null if none or several are. */
    @Nullable
    default StashEntry getSelectedStash() {
        // Implementations without stash selection support inherit null.
        return null;
    }

    boolean isWorkingTreeSelection();

    boolean hasNonRefNodes();

    /**
     * Whether getBranchStates has any entries.
     */
    boolean hasBranchStates();

    /** The selected branches with their tracking state. */
    @NotNull
    List<BranchState> getBranchStates();

    /** The one selected branch with its tracking state; null unless exactly one branch is selected. */
    @Nullable
    BranchState getSingleBranchState();

    @NotNull
    BranchesModel getBranchesModel();

    /** The selected nodes of the refs view. */
    @NotNull
    List getNodes();

    /**
     * Never null; empty when no tag node is selected.
     */
    @NotNull
    List getTagNodes();

    /** The node of the one ref selected; null unless one is. */
    @Nullable
    RefsTreeNode getSingleRefNode();

    /**
     * Never null, unlike getSingleRefNode; with several refs selected it gives the first.
     */
    @NotNull
    RefsTreeNode getFirstRefNode();

    /** Checks new names of the repository's branches. */
    @NotNull
    BranchNameValidator getNameValidator();
}
