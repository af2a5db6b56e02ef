/*
 * Adapts GitHub to the generic pull request provider. It creates a GitHubCommentCache per
 * repository source, lists pull request refs and list items, opens the add-comment dialog and
 * builds commit API URLs. Each override that takes a generic RepoModel2, a Commentable or raw
 * collections casts its arguments and delegates to a typed overload of the same name, so the state
 * handed in must be a GitHubCommentCache. Review options live in the cache and are carried from a
 * loaded cache into its replacement.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.ProviderInfoValues;

public class GitHubService extends PullRequestProvider implements CommentSupport {
    /**
     * The provider key, name, title and description all come from ProviderInfoValues.
     */
    public static final ProviderInfo INFO = new ProviderInfo(ProviderInfoValues.gitHubKey(), ProviderInfoValues.gitHubName(), ProviderInfoValues.gitHubTitle(), ProviderInfoValues.gitHubDescription());

    private final AppContext repositoryContext;
    private final SettingsStore taskRunner;
    private final CacheStore fileStore;

    public static @Nullable GitHubClient createClient(@NotNull RepoSource source, @NotNull AppContext appContext) {
        return CommentActionBase.createClient(source, appContext);
    }

    /**
     * Builds a commit's API URL by appending "commit/<name>" to the repository's API path under
     * the site's API root; for a commit named abc123 the path ends in commit/abc123.
     */
    public static @NotNull ApiUrl commitUrl(@NotNull RepoLink link, @NotNull ObjectId commit) {
        var apiRoot = GitHubUrls.apiRoot((GitHubUrls) link.getInfo());
        var id = (GitHubRepositoryId) link.getRepository();
        var path = id.getApi().combine(UrlBuilder.parse("commit/" + commit.getName()));
        return ApiUrl.create(apiRoot, path);
    }

    public GitHubService(@NotNull AppContext appContext, @NotNull ModelRegistry taskRunner, @NotNull SettingsStore taskExecutor, @NotNull CacheStore fileStore) {
        // The base class receives a fixed service type, display name, branding and host string,
        // along with the stores this class also keeps.
        super(ServiceType.github, "GitHub", ReviewContext.DEFAULT, GitHubBranding.INSTANCE, taskRunner, appContext, taskExecutor, fileStore, false, "github.com");
        this.repositoryContext = appContext;
        this.taskRunner = taskExecutor;
        this.fileStore = fileStore;
    }

    protected GitHubCommentCache createState(@NotNull GitHubClient client, @NotNull RepoSource source, @NotNull ReviewContext reviewContext, @Nullable GitHubCommentCache oldCache) {
        // Reusing the old cache's options keeps review settings across a rebuild; without an old
        // cache a default ReviewOptions is used.
        var options = oldCache != null ? oldCache.getOptions() : new ReviewOptions();
        return new GitHubCommentCache(client, source, reviewContext, options);
    }

    public IconSource getIconSource() {
        return GitHubBranding.INSTANCE;
    }

    public ProviderInfo getInfo() {
        return INFO;
    }

    protected void applyRefresh(@NotNull GitHubCommentCache cache, @NotNull RepoSelection selection, @NotNull CommitMessageEditor editor) {
        // For each entry, a GitLabItem built from that entry's ref and id and owned by this
        // provider is stored under that ref; selection and editor are not used.
        for (var node : cache.getEntries().values()) {
            cache.put(node.getRef(), new GitLabItem(node.getRef(), node.getId(), this));
        }
    }

    @Override
    public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink recycler) {
        recycler.addGroup(getPullRequestsRoot());
        var reviewRef = selection.getCommitGraph();
        // Only GitLabItem values created by this provider instance are added as refs under the
        // pull requests root; items of other providers and other types are skipped.
        for (var item : getStateMap(reviewRef).values()) {
            if (item instanceof GitLabItem) {
                var gitLabItem = (GitLabItem) item;
                if (gitLabItem.getProvider() != this) {
                    continue;
                }

                var ref = gitLabItem.getRef();
                recycler.addRef(ItemFactory.createName(ref), gitLabItem.getCommitId(), getPullRequestsRoot(), ref);
            }
        }
    }

    protected List createPullRequestNodes(@NotNull GitHubCommentCache cache, @NotNull Map<RepositoryId, RepoEntry> repoIdsToRepoEntry, @NotNull Set<RefName> allRefs, @NotNull Map<RepositoryId, Set<RefName>> startRefs, @NotNull Filter filter) {
        var result = new ArrayList<NodeItem>();

        var knownUniques = new HashSet<RefNode>();
        // One RefNode is built per repository entry and passed to addRefNode together with the
        // shared knownUniques set, startRefs and the result list.
        for (var entry : repoIdsToRepoEntry.values()) {
            var refNode = new RefNode(entry, entry.getRef(), GitHubBranding.INSTANCE);
            addRefNode(refNode, knownUniques, startRefs, result);
        }

        // This mutates the caller's set: every ref whose name starts with refs/pull/, for example
        // refs/pull/7/head, is dropped.
        allRefs.removeIf(it -> it.getName().startsWith("refs/pull/"));

        return result;
    }

    @Override
    public boolean isSupported(@NotNull RepositoryId repository) {
        return repository instanceof GitHubRepositoryId;
    }

    protected RepoView createViewForState(@NotNull GitHubCommentCache cache, boolean canRefresh, @Nullable Set forRefs, @NotNull DisplayOptions repoAccess, @NotNull ViewOptions viewOptions, @NotNull AppContext appContext, @NotNull DialogResultHandler monitor) {
        return new GitHubRepoView(cache, canRefresh, forRefs, repoAccess, viewOptions, appContext, monitor);
    }

    @Override
    protected final List createRequestNodes(Set repoItems, @NotNull ReviewContext reviewContext) {
        var result = new ArrayList<NodeItem>();

        // Requests are listed in the order sortRequests returns, one PullRequestListItem each.
        for (var item : (List<Commentable>) sortRequests(repoItems)) {
            var listItem = new PullRequestListItem(item, reviewContext);
            result.add(listItem);
        }

        return result;
    }

    @Override
    public final boolean isReviewRef(@NotNull ReviewRef reviewRef, @NotNull ObjectId commit) {
        // Without state for the review no commit is a review ref; when
        // GitHubRepoView.isSupported() is true every commit counts, otherwise only commits for
        // which the cache has a pull request.
        var cache = findState(reviewRef);
        if (cache == null) {
            return false;
        }

        if (GitHubRepoView.isSupported()) {
            return true;
        }

        var item = RepoModel2.findRequestForCommit(commit, cache);
        if (item == null) {
            return false;
        }

        return true;
    }

    @Override
    public @Nullable String getEditableText(@NotNull ReviewRef reviewRef, @NotNull CommentRef ref) {
        // Returns null when the provider is disabled for the review, when ref is not a
        // CommentEntry, or when its repository is not a GitHub one; otherwise the result is the
        // URL of the underlying API comment.
        if (!isEnabled(reviewRef)) {
            return null;
        }

        if (ref instanceof CommentEntry) {
            var comment = (CommentEntry) ref;

            var repository = comment.getRepositoryId();
            if (!(repository instanceof GitHubRepositoryId)) {
                return null;
            }

            return ((ApiComment) comment.getComment()).getUrl();
        }

        return null;
    }

    protected boolean addComment(@NotNull ReviewRef reviewRef, @NotNull ObjectId commit, @NotNull GitHubCommentCache ops) {
        // The commit needs both an entry and a pull request; if either is missing, no dialog opens
        // and false is returned.
        var node = ops.getEntries().get(commit);
        var pr = (GitHubPullRequest) RepoModel2.findRequestForCommit(commit, ops);
        if (pr == null || node == null) {
            return false;
        }

        var monitor = taskRunner.getDialogHandler();
        // The first lambda builds the dialog task from the site's GitHub accounts and preferences;
        // the last turns the entered text into an AddCommentOperation for this pull request, with
        // this service as both provider and comment support.
        showCommentDialog(
                () -> CommentTask.create(new ArrayList<>(GitHubClient.accountsOf(ops.getSite())), "GitHub", repositoryContext.getPreferences(), monitor),
                null,
                pr,
                ops.getSource(),
                "Add Comment",
                (repository, text, source, appContext) -> new AddCommentOperation(this, appContext, this, pr, text),
                monitor
        );

        return true;
    }

    @Override
    public @Nullable ApiUrl createCommitUrl(@NotNull RepoLink link, @NotNull ObjectId commit) {
        return GitHubService.commitUrl(link, commit);
    }

    @Override
    public String getName(@NotNull ReviewRef reviewRef) {
        return GitHubBranding.INSTANCE.getName();
    }

    @Override
    public boolean isAvailable(@NotNull ReviewRef reviewRef) {
        return isEnabled(reviewRef);
    }

    @Override
    protected @NotNull TaskFactory createPullRequestFactory(@NotNull TaskRequest request, @NotNull AppContext appContext, @NotNull SettingsStore options) {
        return new PreviewFactory(request, appContext, this, options);
    }

    protected ChangeAction createUpdateAction(@NotNull GitHubPullRequest item, @NotNull RepoSource source) {
        // A pull request that is not open gets no update action, so null is returned.
        if (!item.getStatus().isOpen()) {
            return null;
        }

        return new PullRequestAction(item, source, taskRunner, fileStore, getRules(), repositoryContext, this);
    }

    @Override
    protected boolean canEdit(@NotNull Node node) {
        return node instanceof ApiComment;
    }

    @Override
    protected boolean canHandle(@NotNull Commentable node) {
        return node instanceof GitHubPullRequest;
    }

    @Override
    protected boolean canReply(@NotNull Node node) {
        // Replies are never offered for any node.
        return false;
    }

    @Override
    protected @NotNull ModelSource getCommentService() {
        return new GitHubModelSource(repositoryContext, this);
    }

    @Override
    public ReviewOptions getOptions(@NotNull ReviewRef reviewRef) {
        // Without state for the review a fresh default ReviewOptions is returned, so changes made
        // to it are not kept in any cache.
        var cache = (GitHubCommentCache) getState(reviewRef);
        return cache != null ? cache.getOptions() : new ReviewOptions();
    }

    @Override
    @Nullable
    protected RepoModel2 createState(@NotNull SiteIndex siteIndex, @NotNull RepoSource source, @NotNull ReviewContext reviewContext, @Nullable RepoModel2 loadedState) {
        // An existing GitHubClient is reused; otherwise one is created from the source, and a null
        // client means no state is created.
        var client = siteIndex instanceof GitHubClient known ? known : createClient(source, repositoryContext);
        if (client == null) {
            return null;
        }
        return createState(client, source, reviewContext, (GitHubCommentCache) loadedState);
    }

    @Override
    protected void applyRefresh(@NotNull RepoModel2 model, @NotNull RepoSelection selection, @NotNull RepoHandle editor) {
        applyRefresh((GitHubCommentCache) model, selection, (CommitMessageEditor) editor);
    }

    @Override
    protected boolean createComment(@NotNull ReviewRef ref, @NotNull ObjectId location, @NotNull RepoModel2 model) {
        return addComment(ref, location, (GitHubCommentCache) model);
    }

    /**
     * Unchecked casts: the raw maps and sets must hold RepositoryId keys with RepoEntry and
     * Set<RefName> values, and RefName elements.
     */
    @Override
    protected List createPullRequestNodes(@NotNull RepoModel2 state, @NotNull Map nodeStates, @NotNull Set visibleOpts, @NotNull Map keyedNodes, @NotNull Filter filter) {
        return createPullRequestNodes((GitHubCommentCache) state, (Map<RepositoryId, RepoEntry>) nodeStates, (Set<RefName>) visibleOpts, (Map<RepositoryId, Set<RefName>>) keyedNodes, filter);
    }

    @Override
    protected RepoView createViewForState(@NotNull RepoModel2 model, boolean allowActions, @Nullable Set sorted, @NotNull DisplayOptions key, @NotNull ViewOptions rules, @NotNull AppContext settings, @NotNull DialogResultHandler handler) {
        return createViewForState((GitHubCommentCache) model, allowActions, sorted, key, rules, settings, handler);
    }

    @Override
    @Nullable
    protected ChangeAction createUpdateAction(@NotNull Commentable request, @NotNull RepoSource source) {
        return createUpdateAction((GitHubPullRequest) request, source);
    }
}
