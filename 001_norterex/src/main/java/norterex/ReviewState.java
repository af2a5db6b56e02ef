package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The distributed reviews of a repository as last loaded: pull requests, their versions in the log, and the comments. */
public final class ReviewState {

    @NotNull
    private final PullRequests pullRequests;
    @NotNull
    private final Set<ObjectId> visibleCommits;
    /**
     * Starts empty and only grows, through selectVersion.
     */
    @NotNull
    private final Set<ObjectId> pinnedCommits = new HashSet<>();
    @NotNull
    private final Map<ObjectId, List<ReviewComment>> refComments;
    @NotNull
    private final CommentThreads commentThreads;
    @NotNull
    private final ReviewContext context;
    @NotNull
    private final Map<ReviewObjectId, StoredComment> comments;
    /**
     * Filled through putVersion. apply makes the ones the graph holds visible.
     */
    @NotNull
    private final Map<ObjectId, PullRequestVersion> versions = new HashMap<>();

    /**
     * The given collections are kept, not copied. apply adds to visibleCommits, so that set must
     * be mutable.
     */
    public ReviewState(@NotNull PullRequests pullRequests, @NotNull Set<ObjectId> visibleCommits, @NotNull Map<ObjectId, List<ReviewComment>> refComments,
                       @NotNull CommentThreads commentThreads, @NotNull ReviewContext context, @NotNull Map<ReviewObjectId, StoredComment> comments) {
        this.pullRequests = pullRequests;
        this.visibleCommits = visibleCommits;
        this.refComments = refComments;
        this.commentThreads = commentThreads;
        this.context = context;
        this.comments = comments;
    }

    @NotNull
    public PullRequests getPullRequests() {
        return pullRequests;
    }

    /** The version commits shown in the log. */
    @NotNull
    public Set<ObjectId> getVisibleCommits() {
        return visibleCommits;
    }

    /** The version commits selected to be shown beside the visible ones. */
    @NotNull
    public Set<ObjectId> getPinnedCommits() {
        return pinnedCommits;
    }

    public void selectVersion(@NotNull ObjectId commitId) {
        pinnedCommits.add(commitId);
    }

    @NotNull
    public Map<ObjectId, List<ReviewComment>> getRefComments() {
        return refComments;
    }

    @NotNull
    public CommentThreads getCommentThreads() {
        return commentThreads;
    }

    @NotNull
    public ReviewContext getContext() {
        return context;
    }

    @NotNull
    public Map<ReviewObjectId, StoredComment> getComments() {
        return comments;
    }

    @NotNull
    public Map<ObjectId, PullRequestVersion> getVersionItems() {
        return versions;
    }

    public void putVersion(@NotNull ObjectId commitId, @NotNull PullRequestVersion version) {
        versions.put(commitId, version);
    }

    /** Shows the versions that the graph has loaded. */
    public void apply(@NotNull CommitGraph graph) {
        // Versions the graph lacks stay hidden. Nothing here removes a commit once it is visible,
        // so calling apply again only adds.
        for (ObjectId commitId : versions.keySet()) {
            if (graph.getNode(commitId) != null) {
                visibleCommits.add(commitId);
            }
        }
    }
}
