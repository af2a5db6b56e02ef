/*
 * Adapts a generic pull-request provider to Bitbucket: it supplies Bitbucket-typed state, views,
 * list nodes, comment actions and commit URLs, and answers which repositories, nodes and refs it
 * handles. The base class calls the overrides at the bottom with generic types, and each casts its
 * arguments to the Bitbucket type and delegates to a typed method above, so callers must pass
 * Bitbucket objects. On refresh, attachRefs stores a GitLabItem per repository entry in the
 * BitbucketState, and handleEvent later reads those items back to publish refs under the pull
 * requests root. The context, settings and cache given to the constructor are also kept here for
 * the comment and update actions.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.miratra.norterex.ProviderResources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketProvider extends PullRequestProvider {

    /**
     * Static provider description returned by getDescriptor; the name, description and hint come
     * from ProviderResources and the fourth argument is null.
     */
    public static final ProviderInfo descriptor = new ProviderInfo(ProviderResources.bitbucketName(), ProviderResources.bitbucketDescription(), ProviderResources.bitbucketHint(), null);

    /**
     * These copies of the constructor arguments serve this class directly: context3 gives
     * preferences to the comment dialog and context to update actions and the comment service,
     * settings3 gives the dialog handler and settings for submits, and store gives the cache for
     * update actions.
     */
    private final AppContext context3;
    private final SettingsStore settings3;
    private final CacheStore store;

    /**
     * May return null, as marked; the site lookup itself is done by BitbucketSiteFinder.
     */
    public static @Nullable BitbucketSite openRepository(final @NotNull RepoSource repoSource, final @NotNull AppContext context) {
        return BitbucketSiteFinder.find(repoSource, context);
    }

    /**
     * Builds the API URL for one commit: the repository's URL builder resolves "commits/<commit
     * name>" and the result is combined with BitbucketSite.baseUrl, so a commit named abc123 gives
     * the relative part "commits/abc123". The repository must be a BitbucketRepositoryId, or the
     * cast throws ClassCastException.
     */
    public static @NotNull ApiUrl getCommitFolder(final @NotNull RepoLink repoLink, final @NotNull ObjectId commitId) {
        final BitbucketRepositoryId link = (BitbucketRepositoryId) repoLink.getRepository();
        final UrlBuilder urlBuilder = link.getUrlBuilder().resolve("commits/" + commitId.getName());
        final ApiUrl apiUrl = ApiUrl.create(BitbucketSite.baseUrl, urlBuilder);
        return apiUrl;
    }

    public BitbucketProvider(
        final @NotNull AppContext context,
        final @NotNull ModelRegistry taskRunner,
        final @NotNull SettingsStore settings2,
        final @NotNull CacheStore store
    ) {
        // Registers with the base class as the Bitbucket service, with display name "Bitbucket",
        // key "bitbucket", the default review context and the Bitbucket host type; the same
        // context, settings and store are also kept in this object's fields.
        super(
            ServiceType.bitbucket,
            "Bitbucket",
            ReviewContext.DEFAULT,
            BitbucketHostType.hostType,
            taskRunner,
            context,
            settings2,
            store,
            true,
            "bitbucket"
        );

        this.context3 = context;
        this.settings3 = settings2;
        this.store = store;
    }

    /**
     * Builds a new BitbucketState from the site, source and review context on each call.
     */
    protected BitbucketState createState(final @NotNull BitbucketSite siteIndex, final @NotNull RepoSource repoSource, final @NotNull ReviewContext reviewContext, final BitbucketState oldModel) {
        return new BitbucketState(siteIndex, repoSource, reviewContext);
    }

    public BitbucketHostType getHostType() {
        return BitbucketHostType.hostType;
    }

    public ProviderInfo getDescriptor() {
        return descriptor;
    }

    /**
     * For every repository entry in the state, stores a GitLabItem under the entry id that points
     * at the entry ref and is tagged with this provider, so handleEvent can later pick it out.
     */
    protected void attachRefs(final @NotNull BitbucketState model, final @NotNull RepoSelection selection, final @NotNull RepoHandle refSink) {
        for (final RepoEntry entry : (Collection<RepoEntry>) model.getEntries().values()) {
            model.put(entry.getId(), new GitLabItem(entry.getRef(), entry.getId(), this));
        }
    }

    @Override
    public void handleEvent(final @NotNull RepoSelection selection, final @NotNull ItemSink refSink) {
        // The pull requests root group is added first, and every ref added below names it as its
        // group.
        refSink.addGroup(getPullRequestsRoot());
        // Walks the state of the selection's commit graph and publishes only GitLabItem entries;
        // those whose provider is a different instance are skipped.
        for (final Item item : (Collection<Item>) getStateMap(selection.getCommitGraph()).values()) {
            if (item instanceof GitLabItem) {
                final GitLabItem gitLabItem = (GitLabItem) item;
                if (gitLabItem.getProvider() != this) {
                    continue;
                }

                final RefName ref = gitLabItem.getRef();
                final ObjectId commitId = gitLabItem.getCommitId();
                refSink.addRef(ItemFactory.createName(ref), commitId, getPullRequestsRoot(), ref);
            }
        }
    }

    /**
     * Builds a RefMirror node for each repository entry; the same seenRefs set, groups map and
     * items list go to every addRefNode call, so they accumulate across entries.
     */
    protected List filterRefs(final @NotNull BitbucketState model, final @NotNull Map repoEntries, final @NotNull Set branches, final @NotNull Map groups, final @NotNull Filter filter) {
        final List items = new ArrayList();
        final Set seenRefs = new HashSet();

        for (final Object obj : repoEntries.values()) {
            final RepoEntry entry = (RepoEntry) obj;
            final RefMirror refNode = new RefMirror(entry, entry.getRef(), BitbucketHostType.hostType);
            addRefNode(refNode, seenRefs, groups, items);
        }

        // Removes, in place, every branch whose name starts with "refs/pulls/", so the caller's
        // set changes: "refs/pulls/7/head" is dropped while "refs/heads/main" stays.
        branches.removeIf((Predicate<RefName>) ref -> ref.getName().startsWith("refs/pulls/"));

        return items;
    }

    @Override
    public boolean isSupported(final @NotNull RepositoryId repoId) {
        // Any RepositoryId that is not a BitbucketRepositoryId yields false.
        return repoId instanceof BitbucketRepositoryId;
    }

    public RepoView createView(final @NotNull BitbucketState model, final boolean hidden, final @Nullable Set branches, final @NotNull DisplayOptions palette, final @NotNull ViewOptions viewOptions, final @NotNull AppContext context, final @NotNull DialogResultHandler dialogHandler) {
        return new BitbucketRepoView(
            model,
            hidden,
            branches,
            palette,
            viewOptions,
            context,
            dialogHandler
        );
    }

    @Override
    protected List createRequestNodes(final Set branches, final @NotNull ReviewContext reviewContext) {
        final List listItems = new ArrayList();
        for (final BitbucketItem item : (List<BitbucketItem>) this.sortRequests(branches)) {
            listItems.add(new BitbucketListItem(item, reviewContext));
        }
        return listItems;
    }

    @Override
    public final boolean isReviewRef(final @NotNull ReviewRef ref, final @NotNull ObjectId commitId) {
        // False when no state is known for the ref; otherwise true only if a request in that state
        // matches the commit.
        BitbucketState model = (BitbucketState) findState(ref);
        if (model == null) {
            return false;
        }

        return RepoModel2.findRequestForCommit(commitId, model) != null;
    }

    @Override
    public @Nullable String getEditableText(final @NotNull ReviewRef ref, final @NotNull CommentRef commentRef) {
        if (!isEnabled(ref)) {
            return null;
        }

        if (commentRef instanceof CommentEntry) {
            final CommentEntry comment = (CommentEntry) commentRef;

            final RepositoryId repoLink = comment.getRepositoryId();
            if (!(repoLink instanceof BitbucketRepositoryId)) {
                return null;
            }

            final Target target = comment.getSource().getTarget();
            return repoLink.getCanonical().resolve("pull-requests/" + target.getNumber()).getPath();
        }

        return null;
    }

    /**
     * Returns false without opening a dialog when no pull request in the state matches the commit;
     * otherwise returns true once showCommentDialog has been called.
     */
    public boolean createComment(final @NotNull ReviewRef ref, final @NotNull ObjectId commitId, final @NotNull BitbucketState model) {
        final BitbucketItem item = (BitbucketItem) RepoModel2.findRequestForCommit(commitId, model);
        if (item == null) {
            return false;
        }

        final DialogResultHandler dialogHandler = this.settings3.getDialogHandler();
        // The first lambda builds the comment task from the site's collected entries and the
        // preferences; the second, on submit, sends a BitbucketCommentAction for the matched
        // commit with the entered title to the state's site.
        this.showCommentDialog(
            () -> CommentTask.create(new ArrayList(BitbucketSite.collect(model.getSite())), "Bitbucket", this.context3.getPreferences(), dialogHandler),
            null,
            item,
            model.getSource(),
            "Add Comment",
            (repositoryId, title, repoSource, appContext) -> new BitbucketCommentAction(commitId, null, title, this, appContext).submit(this.settings3, repoSource, (BitbucketSite) model.getSite()),
            dialogHandler
        );
        return true;
    }

    @Override
    public @NotNull ApiUrl createCommitUrl(final @NotNull RepoLink repoLink, final @NotNull ObjectId seed) {
        return getCommitFolder(repoLink, seed);
    }

    @Override
    public String getName(final @NotNull ReviewRef review) {
        // The same host type title is returned for every review ref.
        return BitbucketHostType.hostType.getTitle();
    }

    public boolean canHandle(final @NotNull ReviewRef review) {
        return isEnabled(review);
    }

    @Override
    protected @NotNull TaskFactory createPullRequestFactory(
        final @NotNull TaskRequest request,
        final @NotNull AppContext appContext,
        final @NotNull SettingsStore options
    ) {
        return new BitbucketTaskFactory(request, appContext, options);
    }

    protected ChangeAction createUpdateAction(final @NotNull BitbucketItem item, final @NotNull RepoSource repoSource) {
        // Each call builds a new BitbucketChangeAction carrying the item, source, settings, cache
        // store, current rules and context.
        return new BitbucketChangeAction(item, repoSource, this.settings3, this.store, this.getRules(), this.context3);
    }

    @Override
    protected boolean canEdit(final @NotNull Node node) {
        return node instanceof BitbucketComment;
    }

    @Override
    protected boolean canHandle(final @NotNull Commentable node) {
        return node instanceof BitbucketItem;
    }

    @Override
    protected boolean canReply(final @NotNull Node node) {
        return node instanceof BitbucketComment;
    }

    @Override
    protected @NotNull ModelSource getCommentService() {
        // A new BitbucketModelSource bound to this provider and its context is created on every
        // call.
        return new BitbucketModelSource(this.context3, this);
    }

    /**
     * The generic overrides from here on cast their arguments to the Bitbucket types and delegate
     * to the typed methods above; passing a non-Bitbucket item, model or site throws
     * ClassCastException.
     */
    @Override
    protected ChangeAction createUpdateAction(final @NotNull Commentable item, final @NotNull RepoSource repoSource) {
        return this.createUpdateAction((BitbucketItem) item, repoSource);
    }

    @Override
    public boolean createComment(final @NotNull ReviewRef ref, final @NotNull ObjectId commitId2, final @NotNull RepoModel2 model) {
        return this.createComment(ref, commitId2, (BitbucketState) model);
    }

    @Override
    protected RepoModel2 createState(final @NotNull SiteIndex siteIndex, final @NotNull RepoSource repoSource, final @NotNull ReviewContext reviewContext, final RepoModel2 oldModel) {
        return this.createState((BitbucketSite) siteIndex, repoSource, reviewContext, (BitbucketState) oldModel);
    }

    @Override
    public RepoView createViewForState(final @NotNull RepoModel2 model, final boolean hidden, final @Nullable Set branches, final @NotNull DisplayOptions palette, final @NotNull ViewOptions viewOptions, final @NotNull AppContext context, final @NotNull DialogResultHandler dialogHandler) {
        return this.createView((BitbucketState) model, hidden, branches, palette, viewOptions, context, dialogHandler);
    }

    @Override
    protected void applyRefresh(final @NotNull RepoModel2 model, final @NotNull RepoSelection selection, final @NotNull RepoHandle refSink) {
        this.attachRefs((BitbucketState) model, selection, refSink);
    }

    @Override
    protected List createPullRequestNodes(final @NotNull RepoModel2 model, final @NotNull Map repoEntries, final @NotNull Set branches, final @NotNull Map groups, final @NotNull Filter filter) {
        return this.filterRefs((BitbucketState) model, repoEntries, branches, groups, filter);
    }
}
