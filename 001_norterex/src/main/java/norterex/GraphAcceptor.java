package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hands a loaded log graph to the review providers. */
final class GraphAcceptor implements AcceptCallback {

    @NotNull
    private final CommitGraph graph;

    GraphAcceptor(@NotNull RepositoryDispatcher dispatcher, @NotNull CommitGraph graph) {
        this.graph = graph;
    }

    @Override
    public boolean apply(@NotNull PullRequestProvider provider, @Nullable SiteIndex site) {
        // Both overloads hand over the same graph, so providers and managers see one state.
        return provider.updateFromCommitView(graph, site);
    }

    @Override
    public boolean apply(@NotNull PullRequestManager manager, boolean allowed) {
        return manager.applyCommentChange(graph, allowed);
    }
}
