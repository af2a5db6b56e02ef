package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a hosting provider knows about a repository (its pull requests and their comments), kept per repository and provider.
 * The provider's refresh fills it; its comments are grouped by commit and arranged in threads by the provider's hooks.
 */
public abstract class RepoModel2 {

    @NotNull
    protected final Object server;
    @NotNull
    private final RepoSource source;
    @NotNull
    protected final ReviewContext context;
    @Nullable
    protected SiteIndex siteIndex;
    /**
     * The loaded fields stay null until loaded; mergeFrom fills them from the last state in the
     * meantime.
     */
    @Nullable
    protected Set pullRequests;
    @Nullable
    protected Map<ObjectId, List<CommentEntry>> commentsByCommit;
    @Nullable
    protected CommentTree commentTree;
    @NotNull
    protected Map<Commentable, LocalPullRequest> localInfos = new HashMap<>();
    @NotNull
    protected Map<ObjectId, Commentable> requestsByCommit = new HashMap<>();
    @NotNull
    protected Map states = new HashMap();
    @NotNull
    protected Map<Object, RepoEntry> entries = new HashMap<>();
    protected boolean commentsEnabled = true;
    @Nullable
    private RemoteConfig remoteConfig;
    @Nullable
    private PullRequestProvider provider;
    private boolean active = true;

    protected RepoModel2(@NotNull Object server, @NotNull RepoSource source, @NotNull ReviewContext context) {
        this.server = server;
        this.source = source;
        this.context = context;
        // Only a SiteIndex server gets a site index; without one, setOrigin loads nothing.
        this.siteIndex = server instanceof SiteIndex index ? index : null;
    }

    /** The comments on commits by commit. */
    protected abstract Map<ObjectId, List<CommentEntry>> groupCommentsByCommit(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap,
                                                                               @NotNull ReviewContext reviewState);

    /** The line comments in threads. */
    protected abstract CommentTree buildReviewTree(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap, @NotNull ReviewRef reviewContext,
                                                   @NotNull DisplayOptions reviewID, @NotNull ReviewContext reviewState);

    /** The pull request whose head the commit is; null if none. */
    @Nullable
    public static Commentable findRequestForCommit(@NotNull ObjectId commit, @NotNull RepoModel2 model) {
        // Only commits that are the head of a pull request are keys.
        return model.requestsByCommit.get(commit);
    }

    @NotNull
    public RepoSource getSource() {
        return source;
    }

    @Nullable
    public SiteIndex getSiteIndex() {
        return siteIndex;
    }

    @Nullable
    public Set getPullRequests() {
        return pullRequests;
    }

    @Nullable
    public Map getCommentsByCommit() {
        return commentsByCommit;
    }

    @Nullable
    public Set getCommentedCommits() {
        // The map's live key set, not a copy.
        return commentsByCommit != null ? commentsByCommit.keySet() : null;
    }

    @Nullable
    public CommentTree getCommentTree() {
        return commentTree;
    }

    @Nullable
    public LocalPullRequest getLocalInfo(@NotNull Commentable request) {
        return localInfos.get(request);
    }

    @NotNull
    public Map getStates() {
        return states;
    }

    /** What the state knows of the repository's sites, e.g. the account and hosted repository of a remote. */
    @NotNull
    public Object getSite() {
        return server;
    }

    /** The entries of the pull requests by their keys. */
    @NotNull
    public Map<Object, RepoEntry> getEntries() {
        return entries;
    }

    /** Shows the item (e.g. a pull request's head) in the log. */
    public void put(@NotNull Object key, @NotNull Object item) {
        // The map is raw, so any key and item are accepted; a later item replaces an earlier one
        // under the same key.
        states.put(key, item);
    }

    public boolean areCommentsEnabled() {
        return commentsEnabled;
    }

    @Nullable
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** The remotes the state was refreshed from, and the repository: the pull requests and comments are loaded now. */
    public void setOrigin(@NotNull RemoteConfig remoteConfig, @NotNull RepoHandle repository) {
        this.remoteConfig = remoteConfig;
        // A failed load is logged and leaves the state as it was; the provider is still told.
        if (siteIndex != null) {
            try {
                siteIndex.load(this, repository);
            } catch (GitException e) {
                LoggerFactory.getLogger("norterex.hosting").warn("Could not load the pull requests of " + source.getRepository().getPath(), e);
            }
        }
        if (provider != null) {
            provider.onStateChanged(this);
        }
    }

    /**
     * Takes the pull requests loaded by their head commits, and their comments with the names of the authors by the comments'
     * keys; a pull request whose head commit the repository has is fetched, so its commits can be commented on.
     */
    void setPullRequests(@NotNull Map<ObjectId, Commentable> byHead, @NotNull Collection<RepoEntry> comments, @NotNull Map<Object, String> authors,
                         @NotNull RepoHandle repository) {
        // The LinkedHashSet keeps the iteration order of byHead's values. Both are fresh copies,
        // so later changes to byHead don't reach the state.
        pullRequests = new LinkedHashSet<>(byHead.values());
        requestsByCommit = new HashMap<>(byHead);
        // Cleared so that pull requests from an earlier load lose their local info.
        localInfos.clear();
        byHead.forEach((head, request) -> {
            // Only heads the repository already has get local info.
            if (repository.contains(head)) {
                localInfos.put(request, new LocalPullRequest(request.getInfo().getTarget(), false, false));
            }
        });
        // Grouping and threading are left to the subclass, and both are built from the same
        // comments and authors.
        commentsByCommit = groupCommentsByCommit(comments, authors, context);
        commentTree = buildReviewTree(comments, authors, source.getRepository(), new DisplayOptions() {
        }, context);
    }

    public void setProvider(@NotNull PullRequestProvider provider) {
        this.provider = provider;
    }

    /** Takes over what the last state knew that this one has not loaded yet. */
    public void mergeFrom(@NotNull RepoModel2 last) {
        // Only fields that are still null are taken over. In the maps below, the last state's
        // entries replace this one's on equal keys.
        pullRequests = pullRequests != null ? pullRequests : last.pullRequests;
        commentsByCommit = commentsByCommit != null ? commentsByCommit : last.commentsByCommit;
        commentTree = commentTree != null ? commentTree : last.commentTree;
        localInfos.putAll(last.localInfos);
        requestsByCommit.putAll(last.requestsByCommit);
    }

    public boolean isActive() {
        return active;
    }

    /** Marks the state as outdated: it is no longer shown until refreshed. */
    public void invalidate() {
        // Only clears the flag; the loaded data is kept for mergeFrom.
        active = false;
    }

    /** The log has loaded the graph: the state is shown again, and its provider's listeners are told. */
    public void applyContext(@NotNull CommitGraph graph) {
        // The graph is not read; this only reactivates the state and notifies the provider.
        active = true;
        if (provider != null) {
            provider.onStateChanged(this);
        }
    }
}
