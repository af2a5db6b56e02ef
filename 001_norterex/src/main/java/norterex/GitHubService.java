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
    public static final ProviderInfo INFO = new ProviderInfo(ProviderInfoValues.gitHubKey(), ProviderInfoValues.gitHubName(), ProviderInfoValues.gitHubTitle(), ProviderInfoValues.gitHubDescription());

    private final AppContext repositoryContext;
    private final SettingsStore taskRunner;
    private final CacheStore fileStore;

    public static @Nullable GitHubClient createClient(@NotNull RepoSource source, @NotNull AppContext appContext) {
        return CommentActionBase.createClient(source, appContext);
    }

    public static @NotNull ApiUrl commitUrl(@NotNull RepoLink link, @NotNull ObjectId commit) {
        var apiRoot = GitHubUrls.apiRoot((GitHubUrls) link.getInfo());
        var id = (GitHubRepositoryId) link.getRepositoryId();
        var path = id.getApi().resolve(UrlBuilder.fromPath("commit/" + commit.getName()));
        return ApiUrl.create(apiRoot, path);
    }

    public GitHubService(@NotNull AppContext appContext, @NotNull TaskRunner taskRunner, @NotNull SettingsStore taskExecutor, @NotNull CacheStore fileStore) {
        super(ServiceType.github, "GitHub", GitHubIcons.ICON, GitHubBranding.INSTANCE, taskRunner, appContext, taskExecutor, fileStore, false, "github.com");
        this.repositoryContext = appContext;
        this.taskRunner = taskExecutor;
        this.fileStore = fileStore;
    }

    @Override
    protected GitHubCommentCache createState(@NotNull GitHubClient client, @NotNull RepoSource source, @NotNull ReviewContext reviewContext, @Nullable GitHubCommentCache oldCache) {
        var options = oldCache != null ? oldCache.getOptions() : new ReviewOptions();
        return new GitHubCommentCache(client, source, reviewContext, options);
    }

    @Override
    public IconSource getIconSource() {
        return GitHubBranding.INSTANCE;
    }

    @Override
    public ProviderInfo getInfo() {
        return INFO;
    }

    @Override
    protected void applyRefresh(@NotNull GitHubCommentCache cache, @NotNull RepoSelection selection, @NotNull CommitMessageEditor editor) {
        for (var node : cache.getEntries().values()) {
            cache.put(node.getRefName(), new GitLabItem(node.getCommit(), node.getRefName(), this));
        }
    }

    @Override
    public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink recycler) {
        recycler.addRoot(getPullRequestsRoot());
        var reviewRef = selection.getReviewRef();
        for (var item : getStateMap(reviewRef).values()) {
            if (item instanceof GitLabItem) {
                var gitLabItem = (GitLabItem) item;
                if (gitLabItem.getProvider() != this) {
                    continue;
                }

                var ref = gitLabItem.getRefName();
                recycler.add(ItemFactory.create(ref), gitLabItem.getCommit(), getPullRequestsRoot(), ref);
            }
        }
    }

    @Override
    protected List createPullRequestNodes(@NotNull GitHubCommentCache cache, @NotNull Map<RepositoryId, RepoEntry> repoIdsToRepoEntry, @NotNull Set<RefName> allRefs, @NotNull Map<RepositoryId, Set<RefName>> startRefs, @NotNull Filter filter) {
        var result = new ArrayList<Item>();

        var knownUniques = new HashSet<RepoItem>();
        for (var entry : repoIdsToRepoEntry.values()) {
            var refNode = new RefNode(entry, entry.getSource(), GitHubBranding.INSTANCE);
            addRefNode(refNode, knownUniques, startRefs, result);
        }

        allRefs.removeIf(it -> it.getName().startsWith("refs/pulls/"));

        return result;
    }

    @Override
    public boolean isSupported(@NotNull RepositoryId repository) {
        return repository instanceof GitHubRepositoryId;
    }

    @Override
    protected RepoView createViewForState(@NotNull GitHubCommentCache cache, boolean canRefresh, @Nullable Set<SelectRefSpec> forRefs, @NotNull RepoAccess repoAccess, @NotNull ViewOptions viewOptions, @NotNull AppContext appContext, @NotNull ProgressMonitor monitor) {
        return new GitHubRepoView(cache, canRefresh, forRefs, repoAccess, viewOptions, appContext, monitor);
    }

    @Override
    protected final List createRequestNodes(Set<RepoItem> repoItems, @NotNull ReviewContext reviewContext) {
        var result = new ArrayList<Item>();

        for (var item : findItems(repoItems)) {
            var listItem = new PullRequestListItem(item, reviewContext);
            result.add(listItem);
        }

        return result;
    }

    @Override
    public final boolean isReviewRef(@NotNull ReviewRef reviewRef, @NotNull ObjectId commit) {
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
        if (!isEnabled(reviewRef)) {
            return null;
        }

        if (ref instanceof CommentEntry) {
            var comment = (CommentEntry) ref;

            var repository = comment.getRepository();
            if (!(repository instanceof GitHubRepositoryId)) {
                return null;
            }

            var commentId = comment.getTarget().getTarget();
            return repository.getCanonical()
                    .resolvePath(commentId.getRepo().getName() + "/" + commentId.getPath())
                    .toUrlString();
        }

        return null;
    }

    protected boolean addComment(@NotNull ReviewRef reviewRef, @NotNull ObjectId commit, @NotNull GitHubCommentCache ops) {
        var node = ops.getEntries().get(commit);
        var pr = RepoModel2.findRequestForCommit(commit, ops);
        if (pr == null || node == null) {
            return false;
        }

        var monitor = taskRunner.getMonitor();
        createCommentTask(
                () -> CommentTask.create(new ArrayList<>(GitHubClient.accountsOf(ops.getSite())), "GitHub", repositoryContext.getConfig().getClock().now(), monitor),
                null,
                pr,
                ops.getCommentRoot(),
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

    @Override
    protected RefItemAction createUpdateAction(@NotNull PullRequestItem item, @NotNull RepoSource source) {
        if (item.getPullRequest().isClosed()) {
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
        return node instanceof PullRequestItem;
    }

    @Override
    protected boolean canReply(@NotNull Node node) {
        return false;
    }

    @Override
    protected @NotNull ModelSource getCommentService() {
        return new GitHubModelSource(repositoryContext, this);
    }

    @Override
    public ReviewOptions getOptions(@NotNull ReviewRef reviewRef) {
        var cache = (GitHubCommentCache) getState(reviewRef);
        return cache != null ? cache.getOptions() : new ReviewOptions();
    }
}
