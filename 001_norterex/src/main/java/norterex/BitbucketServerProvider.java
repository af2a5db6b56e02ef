/*
 * Plugs Bitbucket Server pull requests into the generic PullRequestProvider. It builds
 * StashRepositoryState models, fills them with items on refresh, turns pull request entries into
 * tree nodes and request nodes, and opens the comment dialog for a commit. applyRefresh stores
 * items tagged with this provider, and handleEvent later lists only those items, so both depend on
 * the same instance. The overrides at the end take the base class's general types and cast them to
 * the Bitbucket ones before calling the typed methods above, so any other subtype passed there
 * throws a ClassCastException.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.norterex.ProviderResources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketServerProvider extends PullRequestProvider
{
    /**
     * Icons shown for this provider, taken from ProviderResources; the fourth argument is left
     * null.
     */
    public static final ProviderInfo DESCRIPTOR = new ProviderInfo(
        ProviderResources.getStashIcon(),
        ProviderResources.getStashSmallIcon(),
        ProviderResources.getStashLargeIcon(),
        null);

    /**
     * Kept here as well as being passed to the base class: context4 supplies preferences to the
     * comment dialog, commentService supplies the dialog handler and the submit target, and all
     * three go to StashActionLink.
     */
    private final AppContext context4;
    private final SettingsStore commentService;
    private final CacheStore clientFactory;

    @Nullable
    public static StashServer findRepository(@NotNull RepoSource settingsStore, @NotNull AppContext dialog)
    {
        return StashTaskBase.detect(settingsStore, dialog);
    }

    @NotNull
    public static ApiUrl buildCommitUrl(@NotNull RepoLink stashSettings, @NotNull ObjectId sha1)
    {
        // Both casts assume the link was made for Bitbucket Server; any other settings or
        // repository type throws ClassCastException.
        StashSettings stashSettings1 = (StashSettings) stashSettings.getInfo();
        RepoId stashRepo = (RepoId) stashSettings.getRepository();
        // The path is built by resolving one piece at a time under the server address: for a
        // repository slug s and a commit named c it resolves projects, then s, then commits/c.
        ApiUrl url = ApiUrl.create(stashSettings1.getServer(),
            UrlBuilder.parse("projects").resolve(stashRepo.getSlug()).resolve("commits/" + sha1.getName()));
        return url;
    }

    public BitbucketServerProvider(@NotNull AppContext context4,
                                   @NotNull ModelRegistry taskRunner,
                                   @NotNull SettingsStore commentService,
                                   @NotNull CacheStore clientFactory)
    {
        // Registers the display name Bitbucket Server and the key stash with the base class, which
        // also receives the same collaborators that are kept below.
        super(ServiceType.stasha, "Bitbucket Server", ReviewContext.DEFAULT, StashKind.DEFAULT, taskRunner, context4, commentService, clientFactory, true, "stash");
        this.context4 = context4;
        this.commentService = commentService;
        this.clientFactory = clientFactory;
    }

    protected StashRepositoryState createRepository(@NotNull StashServer tree, @NotNull RepoSource settingsId, @NotNull ReviewContext reviewState, StashRepositoryState repoState)
    {
        // The result is always a fresh state, and the previous repoState passed in is not reused.
        return new StashRepositoryState(tree, settingsId, reviewState);
    }

    public StashKind getType()
    {
        return StashKind.DEFAULT;
    }

    public ProviderInfo getDescriptor()
    {
        return DESCRIPTOR;
    }

    protected void applyRefresh(@NotNull StashRepositoryState state, @NotNull RepoSelection selection, @NotNull RepoHandle node)
    {
        // Each entry is replaced by a GitLabItem that keeps its ref and id and points back to this
        // provider, which is what handleEvent later filters on.
        for (RepoEntry entry : state.getEntries().values())
            state.put(entry.getKey(), new GitLabItem(entry.getRef(), entry.getId(), this));
    }

    @Override
    public void handleEvent(@NotNull RepoSelection actionItem, @NotNull ItemSink nodes)
    {
        // The root group is added before any refs so each ref can be placed under it.
        nodes.addGroup(getPullRequestsRoot());

        Map<?, Item> stateMap = getStateMap(actionItem.getCommitGraph());
        for (Item item : stateMap.values())
        {
            // The identity check skips items of other types and items that another provider
            // instance put into the same state map.
            if (item instanceof GitLabItem && ((GitLabItem)item).getProvider() == this)
            {
                GitLabItem gitlabItem = (GitLabItem)item;
                RefName ref = gitlabItem.getRef();
                ObjectId commitId = gitlabItem.getCommitId();
                nodes.addRef(ItemFactory.createName(ref), commitId, getPullRequestsRoot(), ref);
            }
        }
    }

    protected List createPullRequestNodes(@NotNull StashRepositoryState state, @NotNull Map<?, RepoEntry> pullRequestRefMap, @NotNull Set<RefName> refs, @NotNull Map prReviews, @NotNull Filter pullRequestFilter)
    {
        List nodes = new ArrayList();
        Set added = new HashSet<>();
        // Every entry becomes a RefNode of the default kind, and the same added set and result
        // list are handed to addRefNode for all of them.
        for (RepoEntry pullRequest : pullRequestRefMap.values())
        {
            RefNode refNode = new RefNode(pullRequest, pullRequest.getRef(), StashKind.DEFAULT);
            addRefNode(refNode, added, prReviews, nodes);
        }

        // pull request refs are not kept in the plain ref set
        refs.removeIf(refName -> refName.getName().startsWith("refs/pull-requests/"));
        return nodes;
    }

    @Override
    public boolean isSupported(@NotNull RepositoryId stashRepo)
    {
        return stashRepo instanceof RepoId;
    }

    protected StashRepoView createViewForState(@NotNull StashRepositoryState state, boolean editable, @Nullable Set<RefEntry> selection, @NotNull DisplayOptions options, @NotNull ViewOptions listener, @NotNull AppContext cacheStore, @NotNull DialogResultHandler taskRunner)
    {
        return new StashRepoView(state, editable, selection, options, listener, cacheStore, taskRunner);
    }

    @Override
    protected List createRequestNodes(Set collection, @NotNull ReviewContext bg)
    {
        java.util.List commentables = new ArrayList();
        // Requests are visited in the order sortRequests returns. Each must be a StashRepo or the
        // cast throws, and each is wrapped with the same review context.
        Iterator iterator = sortRequests(collection).iterator();

        while (iterator.hasNext())
        {
            StashRepo repo = (StashRepo)iterator.next();

            commentables.add(new RepositoryNodeBuilder(repo, bg));
        }

        return commentables;
    }

    @Override
    public final boolean isReviewRef(@NotNull ReviewRef key, @NotNull ObjectId sha1)
    {
        // With no state for the key the ref is not a review ref; otherwise it is one exactly when
        // some pull request in the state matches the commit.
        StashRepositoryState state = (StashRepositoryState)findState(key);
        if (state == null)
            return false;
        else
        {
            Object repo = RepoModel2.findRequestForCommit(sha1, state);
            return repo != null;
        }
    }

    @Override
    @Nullable
    public String getEditableText(@NotNull ReviewRef key, @NotNull CommentRef commentNode)
    {
        // Three guards each return null: the key is not enabled, the node is not a CommentEntry,
        // or its repository is not a RepoId.
        if (!isEnabled(key))
        {
            return null;
        }

        if (!(commentNode instanceof CommentEntry))
        {
            return null;
        }

        CommentEntry commentEntry = (CommentEntry)commentNode;
        RepositoryId repositoryId = commentEntry.getRepositoryId();
        if (!(repositoryId instanceof RepoId))
        {
            return null;
        }

        Target target = commentEntry.getSource().getTarget();
        // The pull request number is resolved against the repository's canonical URL and that
        // URL's path is returned; for example, number 42 resolves pull-requests/42.
        return repositoryId.getCanonical().resolve("pull-requests/" + target.getNumber()).getPath();
    }

    public boolean createComment(@NotNull ReviewRef key, @NotNull ObjectId sha1, @NotNull StashRepositoryState state) {
        // Returns false without opening a dialog when no pull request in the state covers the
        // commit; otherwise it opens the dialog and returns true.
        StashRepo repo = (StashRepo)RepoModel2.findRequestForCommit(sha1, state);
        if (repo == null) {
            return false;
        } else {
            // The same dialog handler is given both to the comment task and to the dialog itself.
            DialogResultHandler lk = this.commentService.getDialogHandler();
            this.showCommentDialog(() -> {
                // The supplier builds the comment task from the state's site under the name
                // Bitbucket Server, so building the task is left to the dialog.
                return CommentTask.create(new ArrayList(StashServer.of(state.getSite())), "Bitbucket Server", this.context4.getPreferences(), lk);
            }, (Node)null, repo, state.getSource(), "Add Comment", (title, commentId, users, owner) -> {
                // The callback submits a StashCommentTask for this commit, with no second commit
                // id, to the state's site.
                new StashCommentTask(sha1, (ObjectId)null, commentId, this, owner).submit(this.commentService, users, (StashServer)state.getSite());
                return null;
            }, lk);
            return true;
        }
    }

    @Override
    @Nullable
    public ApiUrl createCommitUrl(@NotNull RepoLink repoLink, @NotNull ObjectId sha1)
    {
        return buildCommitUrl(repoLink, sha1);
    }

    @Override
    public String getName(@NotNull ReviewRef stateId)
    {
        // Every key gets the same label, the one from StashKind.DEFAULT.
        return StashKind.DEFAULT.getLabel();
    }

    public boolean supportsComments(@NotNull ReviewRef key)
    {
        return isEnabled(key);
    }

    @Override
    @NotNull
    protected TaskFactory createPullRequestFactory(@NotNull TaskRequest targetNode, @NotNull AppContext apiService, @NotNull SettingsStore dialog)
    {
        return new StashTaskFactoryImpl(targetNode, apiService, dialog);
    }

    protected ChangeAction createUpdateAction(@NotNull StashRepo repo, @NotNull RepoSource settings)
    {
        // Binds the repository to this provider's stored collaborators and its current rules.
        return new StashActionLink(repo, settings, this.commentService, this.clientFactory, this.getRules(), this.context4);
    }

    @Override
    protected boolean canEdit(@NotNull Node node)
    {
        // Only RefEntry nodes can be edited; canReply below applies the same test.
        return node instanceof RefEntry;
    }

    @Override
    protected boolean canHandle(@NotNull Commentable commentable)
    {
        return commentable instanceof StashRepo;
    }

    @Override
    protected boolean canReply(@NotNull Node node)
    {
        return node instanceof RefEntry;
    }

    @Override
    @NotNull
    protected ModelSource getCommentService()
    {
        // A new StashTaskFactory bound to this provider is made on each call.
        return new StashTaskFactory(this.context4, this);
    }

    @Override
    protected ChangeAction createUpdateAction(@NotNull Commentable link, @NotNull RepoSource nodes)
    {
        return this.createUpdateAction((StashRepo)link, nodes);
    }

    @Override
    public boolean createComment(@NotNull ReviewRef key, @NotNull ObjectId sha1, @NotNull RepoModel2 state)
    {
        return this.createComment(key, sha1, (StashRepositoryState)state);
    }

    @Override
    protected RepoModel2 createState(@NotNull SiteIndex tree, @NotNull RepoSource settingsId, @NotNull ReviewContext reviewState, RepoModel2 repoState)
    {
        // A null repoState passes the cast, but any non-Stash state throws even though
        // createRepository ignores it.
        return this.createRepository((StashServer)tree, settingsId, reviewState, (StashRepositoryState)repoState);
    }

    @Override
    protected RepoView createViewForState(@NotNull RepoModel2 state, boolean editable, @Nullable Set selection, @NotNull DisplayOptions options, @NotNull ViewOptions listener, @NotNull AppContext cacheStore, @NotNull DialogResultHandler taskRunner)
    {
        return this.createViewForState((StashRepositoryState)state, editable, selection, options, listener, cacheStore, taskRunner);
    }

    @Override
    protected void applyRefresh(@NotNull RepoModel2 state, @NotNull RepoSelection selection, @NotNull RepoHandle node)
    {
        this.applyRefresh((StashRepositoryState)state, selection, node);
    }

    @Override
    protected List createPullRequestNodes(@NotNull RepoModel2 state, @NotNull Map pullRequestRefMap, @NotNull Set refs, @NotNull Map prReviews, @NotNull Filter pullRequestFilter)
    {
        return this.createPullRequestNodes((StashRepositoryState)state, pullRequestRefMap, refs, prReviews, pullRequestFilter);
    }
}
