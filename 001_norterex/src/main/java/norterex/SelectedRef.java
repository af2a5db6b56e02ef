package norterex;

import org.jetbrains.annotations.NotNull;

/** The one ref selected in a view, with the commit node it points to. */
public final class SelectedRef {

    @NotNull
    private final RefName ref;
    @NotNull
    private final RefNode node;

    public SelectedRef(@NotNull RefName ref, @NotNull ObjectId commit) {
        this.ref = ref;
        // The node is made here from the commit, so each SelectedRef holds its own node.
        this.node = new RefNode(commit);
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @NotNull
    public RefNode getNode() {
        return node;
    }

    @Override
    public String toString() {
        // E.g. ref main at commit c gives "main at c", with each part printed by its toString.
        return ref + " at " + node.getCommit();
    }

    /** The commit a selected ref points to, as the log's graph shows it. */
    public record RefNode(@NotNull ObjectId getCommit) {
    }
}
