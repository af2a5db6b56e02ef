package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref of the branches view that a local pull request was fetched to, with the pull request it stands for. */
public class RefNode implements KeyedNode, NodeItem {

    @NotNull
    private final LocalPullRequest localPullRequest;
    @Nullable
    private final ObjectId localHead;
    @Nullable
    private RequestEntryNode requestNode;

    public RefNode(@NotNull LocalPullRequest localPullRequest, @Nullable ObjectId localHead) {
        this.localPullRequest = localPullRequest;
        this.localHead = localHead;
    }

    /** The node of an entry of a hosting provider's pull requests (a pull request) at its ref. */
    public RefNode(@NotNull RepoEntry entry, @Nullable RefName ref, @NotNull ProviderNaming naming) {
        // Takes the entry's target as the pull request, with both flags false, and the entry's id
        // as the local head.
        this(new LocalPullRequest(((Commentable) entry).getInfo().getTarget(), false, false), entry.getId());
    }

    @Override
    @NotNull
    public Object getId() {
        // The local pull request serves as the node's key.
        return localPullRequest;
    }

    @NotNull
    public LocalPullRequest getLocalPullRequest() {
        return localPullRequest;
    }

    /** The commit the local ref points to; null if the ref is gone. */
    @Nullable
    public ObjectId getLocalHead() {
        return localHead;
    }

    @Nullable
    public RequestEntryNode getRequestNode() {
        return requestNode;
    }

    public void setRequestNode(@Nullable RequestEntryNode requestNode) {
        this.requestNode = requestNode;
    }
}
