package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the refs of a list view under group nodes: HEAD, the local branches, each remote's branches, the tags and the stashes. */
abstract class NodeTree {

    @NotNull
    private final String rootId;
    @NotNull
    private final ListView entries;

    NodeTree(@NotNull String rootId, @NotNull ListView entries) {
        this.rootId = rootId;
        this.entries = entries;
    }

    /** The label of the entry's item. */
    @NotNull
    protected abstract String labelOf(@NotNull RefEntry entry);

    /** Makes the list view show its rows so. */
    public void build() {
        // The list view takes this tree and builds its rows from it.
        entries.setNodes(this);
    }

    /** What the tree shows the refs of. */
    @NotNull
    String getRootId() {
        return rootId;
    }

    /** The group node the entry is shown under. */
    @NotNull
    String groupOf(@NotNull RefEntry entry) {
        final RefName ref = entry.getRefName();
        // HEAD is tested first, so it always gets its own group.
        if (ref.isHead()) {
            return "HEAD";
        }
        // Stashes are told apart by their entry type, before the ref's kind is looked at.
        if (entry instanceof StashEntry) {
            return "Stashes";
        }
        if (ref.isLocal()) {
            return "Branches";
        }
        if (ref.isRemote()) {
            // One group per remote, named after it, e.g. "Remote origin".
            return "Remote " + ref.getRemoteName();
        }
        // Refs of no known kind fall into "Other".
        return ref.isTag() ? "Tags" : "Other";
    }
}
