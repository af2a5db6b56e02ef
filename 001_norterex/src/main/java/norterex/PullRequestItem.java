package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A pull request of the distributed reviews in the tree of review items, with its comments as children. */
public final class PullRequestItem implements ReviewTreeItem {

    @NotNull
    private PullRequest pullRequest;
    @NotNull
    private final ReviewContext context;
    /**
     * Starts empty and is replaced as a whole by setChildren, never merged.
     */
    @NotNull
    private List children = new ArrayList();

    public PullRequestItem(@NotNull PullRequest pullRequest, @NotNull ReviewContext context) {
        this.pullRequest = pullRequest;
        this.context = context;
    }

    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    public void setPullRequest(@NotNull PullRequest pullRequest) {
        this.pullRequest = pullRequest;
    }

    @NotNull
    public List getChildren() {
        return children;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show in the tree.
     */
    public void setChildren(@NotNull List children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return pullRequest.toString();
    }
}
