package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the changes view: a commit of a repository, and the file of it to select (the root for none); selected as itself. */
public final class RevisionEntry implements SelectionEntry {

    @NotNull
    private final CommentCharProvider repo;
    @NotNull
    private final ObjectId commit;
    @NotNull
    private final UrlBuilder path;

    public RevisionEntry(@NotNull CommentCharProvider repo, @NotNull ObjectId commit, @NotNull UrlBuilder path) {
        this.repo = repo;
        this.commit = commit;
        this.path = path;
    }

    @Override
    public boolean isAmending() {
        // A commit's node never amends; getAmendInfo gives null to match.
        return false;
    }

    @NotNull
    @Override
    public Object getNode() {
        // The entry is its own node, so a selection holds the entry itself.
        return this;
    }

    @NotNull
    public CommentCharProvider getRepoData() {
        return repo;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    @NotNull
    public NodeKind getKind() {
        // Every entry of this class is a commit node.
        return NodeKind.COMMIT;
    }

    /** The path to select. */
    @NotNull
    public UrlBuilder getRevision() {
        // This and the other path getters all return the one path given to the constructor.
        return path;
    }

    /** The path the node's comparisons start at. */
    @NotNull
    public UrlBuilder getHeadId() {
        return path;
    }

    /** The path of the node's file (a submodule's, if it is one). */
    @NotNull
    public UrlBuilder getObjectIdOf() {
        return path;
    }

    /** The path of the node's file on the other side. */
    @NotNull
    public UrlBuilder getOtherRevision() {
        return path;
    }

    /** The tree row of the node's file. */
    @NotNull
    public TreeEntry getRepoRef() {
        // A new row on each call, built from the path.
        return new TreeEntry(path, null);
    }

    /** What owns the node (whose listener gets its actions while amending): its commit. */
    @NotNull
    public ObjectId getOwnerId() {
        return commit;
    }

    /** Nothing is amended in the commit of a node. */
    @Nullable
    public AmendInfo getAmendInfo() {
        return null;
    }

}
