package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch or tag node of the refs view, known by its ref (its key), with the state of a local branch: checked out, its
 * upstream, commits the upstream lacks.
 */
public class RefsTreeNode implements TreeNode {

    /**
     * Package-private, so toBranchItems can read it directly.
     */
    @NotNull
    final RefName key;
    /**
     * Null when there is no upstream.
     */
    @Nullable
    private final RefName trackedRef;
    private final boolean checkedOut;
    private final boolean unpushed;

    public RefsTreeNode(@NotNull RefName key, @Nullable RefName trackedRef, boolean checkedOut, boolean unpushed) {
        this.key = key;
        this.trackedRef = trackedRef;
        this.checkedOut = checkedOut;
        this.unpushed = unpushed;
    }

    /** The branch items of the branch nodes among the nodes. */
    @NotNull
    public static List<LocalBranchItem> toBranchItems(@NotNull List<?> nodes) {
        final List<LocalBranchItem> items = new ArrayList<>();
        for (Object node : nodes) {
            // Only branch nodes become items; tag nodes and nodes of other types are skipped.
            if (node instanceof RefsTreeNode refNode && refNode.key.isBranch()) {
                items.add(new LocalBranchItem(refNode.key, refNode.trackedRef, refNode.checkedOut, refNode.unpushed));
            }
        }
        return items;
    }

    @NotNull
    public RefName getRef() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
