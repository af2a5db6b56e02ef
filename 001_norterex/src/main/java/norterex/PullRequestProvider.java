/*
 * Adapts a repository's hosted pull requests and their review comments to the client's branch
 * browser, commit view, file preview and context menus, leaving fetching, node creation,
 * permission checks and remote calls to subclasses. refreshFromRemote builds a RepoModel2 through
 * createState and stores it in stateStore under the repository and this provider. Nearly every
 * other method reads that model back through getState or findState, which give null while hosting
 * integration is off in the settings, and treat null as "provider inactive". updateNodes links the
 * model's pull requests to branch entries and local pull-request nodes. Comment edits, replies and
 * deletions open dialogs through showCommentDialog or submit tasks to the command queue, and each
 * user action records a usage event through logEvent.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Base class for hosting providers which show pull requests and their comments.
 */
public abstract class PullRequestProvider implements HostingProvider, CommentProvider {
    private static final @NotNull Logger LOG = LoggerFactory.getLogger("norterex.hosting");
    /**
     * Shortens the one-line comment label in paintComment to the pixel width left beside the
     * author text.
     */
    private static final @NotNull TextShortener stateFilter = TextShortener.INSTANCE;

// ----------------------------------------------------------------------------
//
//   fields
//
// ----------------------------------------------------------------------------

    private final @NotNull ServiceType config;

    /**
     * Appears in action labels and warnings, for example "Add " + providerName + " Comment".
     */
    final @NotNull String providerName;
    /**
     * Passed to createRequestNodes and set on reused request nodes in mergeRequestNodes, so every
     * request node built here carries the same context.
     */
    private final @NotNull ReviewContext        repoKind;

    /**
     * Supplies the hosting-enabled switch read by getState and findState, the date format used
     * when painting and rendering comments, and the dialog preferences.
     */
    final @NotNull AppContext settings;
    /**
     * Supplies the dialog handler and the command queue that every remote change is submitted to.
     */
    final @NotNull SettingsStore   context;

    private final @NotNull ProviderNaming naming;

    /**
     * The single folder node under which pull requests without a matching branch entry appear;
     * getLocation maps it to pullRequestsRoot, and updateItems replaces its children.
     */
    private final @NotNull VirtualFolderNode   pullRequestKey;
    private final @NotNull NodeLocation pullRequestsRoot;

    /**
     * Holds at most one RepoModel2 per repository for this provider; most reads and every write
     * here happen inside synchronized (this).
     */
    private final @NotNull ModelRegistry stateStore;
    /**
     * One list serves addChangeListener, addCommitListener and addListener, so onStateChanged
     * notifies all of them together.
     */
    private final @NotNull ListenerList         listeners = new ListenerList();
    private final @NotNull CacheStore providerLog;

    /**
     * One ObjectCache per repository path and ref name, created on the first pull-request creation
     * for that pair and reused afterwards; the code in this class only adds entries.
     */
    private final @NotNull Map<CacheRequest, ObjectCache> stateCache = new HashMap<>();

    /**
     * Consulted only in isRightSide: when false, comments can be placed on the right side of a
     * diff only.
     */
    private final boolean leftCommentsEnabled;

    /**
     * Middle part of every usage-statistics key, as in "provider.log." + logName + ".pr.fetch".
     */
    private final @NotNull String logName;

    /**
     * Starts as TaskRequest.DEFAULT until setRules replaces it; the current value is handed to
     * every task and comment operation built here.
     */
    TaskRequest       rules = TaskRequest.DEFAULT;
    /**
     * Read by showCommentDialog: when its key equals the id of the comment being opened, its value
     * becomes the dialog text instead of the comment's own text. Being volatile, a value written
     * on one thread is seen by the dialog code on another.
     */
    volatile ConfigCacheEntry editCache;

    // ----------------------------------------------------------------------------
    //
    //   constructor
    //
    // ----------------------------------------------------------------------------

    protected PullRequestProvider(
            @NotNull ServiceType config,
            @NotNull String providerName,
            @NotNull ReviewContext repoKind,
            @NotNull ProviderNaming naming,
            @NotNull ModelRegistry stateStore,
            @NotNull AppContext settings,
            @NotNull SettingsStore context,
            @NotNull CacheStore providerLog,
            boolean leftCommentsEnabled, String logName) {
        super();

        this.config = config;
        this.providerName = providerName;
        this.repoKind = repoKind;

        // The folder and its location are both built from naming.getKey(), so getLocation can map
        // one to the other.
        this.pullRequestKey = new VirtualFolderNode(naming.getKey(), NodeOrder.BASE + 1, null);
        this.pullRequestsRoot = NodeLocation.create(naming.getKey(), "pull-requests://", true);

        this.stateStore = stateStore;
        this.settings = settings;
        this.context = context;
        this.naming = naming;

        this.providerLog = providerLog;
        this.leftCommentsEnabled = leftCommentsEnabled;

        this.logName = logName;
    }

    @Override
    public boolean isAvailable(@NotNull ReviewRef ref) {
        // Unlike getState, this reads stateStore directly, so the settings switch is not
        // consulted; a stored model must also report itself active.
        RepoModel2 model = stateStore.getProviderModel(ref, this);
        return model != null && model.isActive();
    }

    @Override
    @NotNull
    public final List getPullRequestNodes(@NotNull ReviewRef ref, @NotNull Set visibleOpts, @NotNull Filter filter, @NotNull Set keyedNodes) {
        // The model is read under the lock on this because refreshFromRemote replaces it inside
        // the same lock.
        final RepoModel2 model;
        synchronized (this) {
            model = stateStore.getProviderModel(ref, this);
        }
        if (model == null) {
            return Collections.emptyList();
        }

        if (!isEnabled(ref)) {
            return Collections.emptyList();
        }

        // Indexes the nodes the caller already has by id, so the subclass can reuse an existing
        // node for a request instead of building a new one.
        final Map dir = new HashMap<>();
        for (KeyedNode child : (Set<KeyedNode>) keyedNodes) {
            dir.put(child.getId(), child);
        }
        return createPullRequestNodes(model, model.getEntries(), visibleOpts, dir, filter);
    }

    /** The pull requests of the repository, newest first. */
    @Override
    @NotNull
    public final List getReviewItems(@NotNull ReviewRef ref, @NotNull Set set, @NotNull Filter filter, @NotNull Set roots) {
        final RepoModel2 model = findState(ref);
        final Set requests = model != null ? model.getPullRequests() : null;
        // sortRequests orders by number, highest first; the LinkedHashSet keeps that order for
        // createRequestNodes. Requests numbered 7, 12 and 9 come out as 12, 9, 7.
        return requests != null ? createRequestNodes(new LinkedHashSet<>(sortRequests(requests)), repoKind) : Collections.emptyList();
    }

    /** The hosted pull requests have no tab of review items. */
    @Override
    public final void attachReviewItems(@NotNull ReviewRef ref, @NotNull List items, @NotNull TabItemSink sink) {
    }

    @Override
    @Nullable
    public final DetailProvider getRequestProvider(@NotNull ReviewRef ref, @NotNull ReviewTreeNode node, @NotNull Set set, @NotNull Set otherSet) {
        return null;
    }

    @Override
    public final void clearReviewItems(@NotNull ReviewTabs tabs) {
    }

    @Override
    public final boolean isDeletable(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
        // Only hosted comments can be deleted, and only while the provider has a model for the
        // repository and integration is on.
        return isEnabled(ref) && comment instanceof HostedComment;
    }

    @Override
    public final boolean deleteItem(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
        // Goes through the same path as a multi-selection delete, with a one-element list.
        return isDeletable(ref, comment) && deleteComments(ref, List.of(comment));
    }

    @Override
    public final void addChangeListener(@NotNull ReviewListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void addCommitListener(@NotNull ReviewListener listener) {
        listeners.add(listener);
    }

    /** The hosted comments are not painted into the lines of a commit message. */
    @Override
    public final void paintLines(@NotNull RepoSource source, @NotNull List lines, @NotNull LineView view, @NotNull LinePaintContext gc) {
    }

    @Override
    @Nullable
    public final MatchResult resolveMatch(@NotNull ReviewRef ref, @NotNull MatchSpec match) {
        return null;
    }

    @Override
    @Nullable
    public final TargetResult resolveTarget(@NotNull ReviewRef ref, @NotNull TargetSpec target) {
        return null;
    }

    @Override
    public final void updateNodes(@NotNull BranchBrowserModel provided) {
        // updateNodes must run on the thread that Hook.checkThread accepts.
        Hook.checkThread();

        final ReviewRef ref = provided.getReviewRef();

        final RepoModel2 model;
        synchronized (this) {
            model = stateStore.getProviderModel(ref, this);
        }

        // With no model, updateItems finds no requests, so the pull-request folder and every
        // branch entry end up with empty pull-request lists.
        updateItems(provided, model);
    }

    @Override
    @Nullable
    public final NodeLocation getLocation(@NotNull ReviewRef ref, @NotNull BrowserNode subject) {
        // Compared by identity: only the folder node created in the constructor has a location.
        if (subject == pullRequestKey) {
            return pullRequestsRoot;
        }

        return null;
    }

    @Override
    @Nullable
    public final BrowserItem getBrowserItem(@NotNull ReviewRef ref, @NotNull KeyedNode node) {
        if (node instanceof RefNode) {
            // A local pull-request node opens the browser item of the target of its local pull
            // request.
            return ItemFactory.createFor(((RefNode)node).getLocalPullRequest().getTarget());
        }
        return null;
    }

    @Override
    public final void collectNodes(@NotNull ReviewRef ref, @NotNull List objects, @NotNull NodeCollector cloud) {
        if (!isEnabled(ref)) {
            return;
        }

        RepoModel2 model;
        synchronized (this) {
            model = stateStore.getProviderModel(ref, this);
            // Without a model nothing is collected, not even the RefNodes passed in.
            if (model == null) {
                return;
            }
            Set requests = model.getPullRequests();
            // The folder is added only when the model knows at least one pull request.
            if (requests != null && !requests.isEmpty()) {
                cloud.addFolder(pullRequestKey);
            }
        }

        // Only RefNode objects are placed under the folder; every other kind is skipped.
        for (KeyedNode object : (List<KeyedNode>) objects) {
            if (!(object instanceof RefNode)) {
                continue;
            }

            cloud.addChild(pullRequestKey, object);
        }
    }

    @Override
    @Nullable
    public VisibleNode findCloudNode(@NotNull ReviewRef ref, @NotNull NodeItem self, @NotNull Set cloudable, @NotNull Set visibleNodes) {
        // Pairs a local pull-request node with the visible request node for the same request, in
        // either direction, by comparing the requests with Objects.equals.
        if (self instanceof RefNode) {
            final RequestEntryNode event = ((RefNode)self).getRequestNode();
            // A RefNode with no linked request node is compared using null.
            final Commentable self2 = event != null ? event.getRequest() : null;

            for (VisibleNode obj : (Set<VisibleNode>) cloudable) {
                final NodeItem node = obj.getNode();
                if (node instanceof RequestEntryNode) {
                    if (Objects.equals(self2, ((RequestEntryNode)node).getRequest())) {
                        return obj;
                    }
                }
            }
        } else if (self instanceof RequestEntryNode) {
            final Commentable self2 = ((RequestEntryNode)self).getRequest();
            for (VisibleNode obj : (Set<VisibleNode>) cloudable) {
                final NodeItem node = obj.getNode();
                if (node instanceof RefNode) {
                    final RequestEntryNode event = ((RefNode)node).getRequestNode();
                    if (Objects.equals(self2, event != null ? event.getRequest() : null)) {
                        return obj;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final boolean handleUrl(@NotNull ReviewRef ref, @NotNull String value) {
        return false;
    }

    @Override
    public final void addListener(@NotNull ReviewListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(@NotNull ReviewListener listener) {
        listeners.remove(listener);
    }

    @Override
    @NotNull
    public final synchronized List getAllComments(@NotNull ReviewRef ref) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            return Collections.emptyList();
        }

        final Map countMap;
        final CommentTree                              commentTree;
        synchronized (model) {
            countMap = model.getCommentsByCommit();
            commentTree = model.getCommentTree();
        }

        final List result = new ArrayList<>();
        // Commit-level comments of every commit come first, then the thread comments of every
        // commit and file version, from both sides.
        if (countMap != null) {
            for (ObjectId key : (Set<ObjectId>) countMap.keySet()) {
                result.addAll((Collection) countMap.get(key));
            }
        }
        if (commentTree != null) {
            for (ObjectId id : (Set<ObjectId>) commentTree.getCommits()) {
                for (UrlBuilder version : (Set<UrlBuilder>) commentTree.getVersions(id)) {
                    result.addAll(commentTree.getComments(id, version, CommentSide.BOTH));
                }
            }
        }
        return result;
    }

    @Override
    @NotNull
    public final synchronized List getRefComments(@NotNull ReviewRef ref, @NotNull ObjectId id) {
        // Commit-level comments first; when any thread comments exist they are appended as one
        // CommentGroup at the end, so the list is never empty only because of threads.
        final List result = new ArrayList<>(getCommentList(ref, id));
        final List thr = getCommentThreads(ref, id);
        if (thr.size() > 0) {
            result.add(new CommentGroup(thr));
        }
        return result;
    }

    @Override
    public final synchronized void renderComments(@NotNull ReviewRef ref, @NotNull ObjectId id, @NotNull RichTextBuilder range) {
        final List comments = getCommentList(ref, id);
        if (comments.isEmpty()) {
            return;
        }

        for (ReviewComment comment : (List<ReviewComment>) comments) {
            // Two line breaks separate each comment from the text before it; the body follows only
            // when the header was rendered, otherwise just the breaks remain.
            range.lineBreaks(2);
            if (CommentRendering.renderHeader(comment, range, settings.getFormatting().getDateTimeFormat(),
                    com.miratra.norterex.R.commentHeaderStyle, com.miratra.norterex.R.commentDateStyle)) {
                range.lineBreaks(1);
                comment.render(range);
            }
        }
    }

    @NotNull
    public final synchronized List getCommentThreads(@NotNull ReviewRef ref, @NotNull ObjectId id) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            return Collections.emptyList();
        }

        final CommentTree commentTree = model.getCommentTree();
        if (commentTree == null) {
            return Collections.emptyList();
        }

        final List result = new ArrayList<>();
        // Every file version the tree knows for the commit contributes its comments from both
        // sides.
        final Set<UrlBuilder> versions = commentTree.getVersions(id);

        for (UrlBuilder version : versions) {
            result.addAll(commentTree.getComments(id, version, CommentSide.BOTH));
        }

        return result;
    }

    @Override
    public final boolean editComment(@NotNull ReviewRef ref, @NotNull CommentRef commentRef) {
        if (!isEnabled(ref)) {
            return false;
        }

        return tryEditComment(ref, (Object)commentRef);
    }

    @Override
    public final boolean canReplyTo(@NotNull ReviewRef ref, @NotNull CommentRef commentRef) {
        if (!isEnabled(ref)) {
            return false;
        }

        if (commentRef instanceof HostedComment) {
            HostedComment info = (HostedComment)commentRef;

            // Whether a reply is possible is left to the subclass.
            return canReply(info.getComment());
        }

        return false;
    }

    @Override
    public final boolean replyToComment(@NotNull ReviewRef ref, @NotNull CommentRef commentRef) {
        if (!isEnabled(ref)) {
            return false;
        }

        if (commentRef instanceof HostedComment) {
            HostedComment info = (HostedComment)commentRef;

            RepoModel2 model = findState(ref);
            if (model == null) {
                return false;
            }

            // Returns true once the dialog is opened; whether the reply is later posted is not
            // reflected here.
            showReplyDialog(info.getComment(), model.getSource());
            return true;
        }
        return false;
    }

    @Override
    public final boolean deleteComments(@NotNull ReviewRef ref, @NotNull List commentRefs) {
        if (!isEnabled(ref)) {
            return false;
        }

        // Anything that is not a hosted comment is dropped from the selection without error.
        List<HostedComment> deletables = new ArrayList<>();
        for (CommentRef commentRef : (List<CommentRef>) commentRefs) {
            if (commentRef instanceof HostedComment) {
                deletables.add((HostedComment)commentRef);
            }
        }

        if (deletables.isEmpty()) {
            // An empty selection counts as success.
            return true;
        }

        // The deletion runs later on the command queue, so true means it was submitted, not
        // completed.
        deleteSelectedComments(ref, deletables);
        return true;
    }

    @Override
    public final boolean tryOpenReview(@NotNull ReviewRef ref, @NotNull ObjectId location) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            return false;
        }

        // Records the event before the subclass creates the comment, so it counts attempts,
        // including ones that fail.
        logEvent("comment.create.commit");
        return createComment(ref, location, model);
    }

    @Override
    @NotNull
    public final List createAddCommentAction(@NotNull ReviewRef ref, @NotNull CommitEntry commit) {
        final RepoModel2 model = findState(ref);
        final ObjectId location = (ObjectId)commit.getCommitId();
        if (model == null || location == null) {
            return Collections.emptyList();
        }

        // Offers the action only for commits that isReviewRef accepts for this repository.
        if (!isReviewRef(ref, location)) {
            return Collections.emptyList();
        }

        return Collections.singletonList(new AddReviewCommentAction( //
                this,
                Strings.localize("Add " + providerName + " Comment"),
                model, //
                location //
        ));
    }

    @Override
    @NotNull
    public final synchronized List getPreviewActions(@NotNull PreviewInput provider, @NotNull CommentSide side) {
        final RepoModel2 model = findState(provider.getReviewRef());
        if (model == null) {
            return Collections.emptyList();
        }

        final CommentTree commentTree = model.getCommentTree();
        if (commentTree == null) {
            return Collections.emptyList();
        }

        final PreviewCommit location = provider.getCommitInfo();
        if (location == null) {
            return Collections.emptyList();
        }

        // Yields what the comment tree holds for the previewed commit, file version and requested
        // side.
        return commentTree.getComments(location.getCommitId(), provider.getVersion(), side);
    }

    @Override
    public final boolean toggleComment(@NotNull RepoSource context, @NotNull CommentView comment, @NotNull MenuBuilder manager) {
        if (!isEnabled(context.getRepository())) {
            return false;
        }

        if (!(comment instanceof HostedCommentView)) {
            return false;
        }

        HostedCommentView wrapper = (HostedCommentView)comment;
        // Without an editable comment the subclass allows editing, no menu entries are added at
        // all, not even reply or delete.
        if (!wrapper.isEditable() || !canEdit(wrapper.getComment())) {
            return false;
        }

        final ChangeAction action;

        // Menu order is Edit, then Reply when canReply allows it, then Delete.
        action = new EditCommentAction( //
                this,
                Strings.localize("Edit Comment"),
                wrapper, //
                context //
        );

        action.setEnabled(wrapper.isEditable());
        manager.add(action);

        Node node = wrapper.getComment();
        if (canReply(node)) {
            manager.add(new ReplyCommentAction( //
                    this,
                    Strings.localize("Reply Comment"),
                    node, //
                    context //
            ));
        }

        manager.add(new DeleteCommentAction( //
                this,
                Strings.localize("Delete Comment"),
                wrapper, //
                context //
        ));
        return true;
    }

    @Override
    public final boolean paintComment(@NotNull ReviewRef ref, int x, int y, int free, CommentView comment, org.eclipse.swt.graphics.GC gc, PaintContext colors) {
        if (!isEnabled(ref)) {
            return false;
        }

        if (comment instanceof HostedCommentView) {
            HostedCommentView dif = (HostedCommentView)comment;

            final Node         node      = dif.getComment();
            final Color foreground = colors.getColor("comment.textForeground");

            // The text is flattened to one line. Example: free = 400 px and an author text 120 px
            // wide leave 400 - 120 - 20 = 260 px for the label, which is drawn after the thread
            // indent, while the author is right-aligned at x + 380.
            String label = LineSplitter.normalizeLines(node.getText()).replace("\n", " ");
            if (node.isPending()) {
                label = "(pending) " + label;
            }
            final String author = node.getAuthor().getName() + " at " + settings.getFormatting().getDateTimeFormat().format(node.getDate());

            final int tw = gc.textExtent(author).x;

            label = stateFilter.shorten(label, free - tw - 20, gc);

            gc.setForeground((Color)Check.notNull(foreground));
            gc.drawString(label, x + getIndent(dif), y, true);
            gc.drawString(author, x + free - tw, y, true);
            return true;
        }
        return false;
    }

    @Override
    public final boolean openComment(@NotNull RepoSource context, @NotNull CommentView comment) {
        if (!isEnabled(context.getRepository())) {
            return false;
        }

        // Same path as editComment, with the repository taken from the RepoSource.
        return tryEditComment(context.getRepository(), comment);
    }

    @Override
    public final boolean addPreviewCreateAction(@NotNull RepoSource context,
            @NotNull Object provider,
            int line,
            int column,
            @NotNull MenuBuilder manager,
            boolean filterCode) {
        LOG.debug("Check addPreviewCreateAction for " + providerName);
        final RepoModel2 model = findState(context.getRepository());
        if (model == null) {
            LOG.debug("  disabled (no configuration found)");
            return false;
        }
        LOG.debug("  enabled");

        // The preview object must be a PreviewInput; any other type fails on this cast.
        PreviewInput        fileContext   = (PreviewInput)provider;
        final DialogResultHandler handler  = this.context.getDialogHandler();
        final PreviewCommit        location      = fileContext.getCommitInfo();
        if (location == null) {
            return false;
        }

        final ObjectId commitId = location.getCommitId();
        final UrlBuilder  version   = fileContext.getVersion();

        // Line comments need the pull request that contains the previewed commit; without one no
        // action is offered.
        Commentable request = RepoModel2.findRequestForCommit(commitId, model);
        // no line comment where the provider's changes have none (Bitbucket's)
        if (request == null || getCommentService().newAddCommentOperation(commitId, new ThreadRef(version, line, line), line, "",
                context, request.getInfo().getTarget().getRepository(), settings, rules, handler) == null) {
            return false;
        }

        // The action carries the commit, file version, line and column, so the real comment is
        // created later for that exact spot.
        manager.add(new AddPreviewCommentAction( //
                this,
                Strings.localize("Add " + providerName + " Comment"),
                model,
                handler,
                request,
                context, //
                commitId, //
                version, //
                line, //
                filterCode, column //
        ));
        return true;
    }

    @Override
    public final boolean isRightSide(@NotNull ReviewRef ref, @NotNull CommentSide side) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            LOG.debug("  disabled (no configuration found)");
            return false;
        }

        // A model without enabled comments refuses both sides; the debug text names one setting
        // that leads to this.
        if (!model.areCommentsEnabled()) {
            LOG.debug("  state present, but comments are not enabled: is the pullRequestCommentPageLimit set to 0?");
            return false;
        }

        // Only LEFT or RIGHT may be asked; CommentSide.BOTH fails this check. RIGHT is allowed
        // whenever enabled, LEFT only when leftCommentsEnabled is also set.
        Check.isTrue((side == CommentSide.LEFT) || (side == CommentSide.RIGHT));
        return isEnabled(ref) && ((side == CommentSide.RIGHT) || (leftCommentsEnabled && (side == CommentSide.LEFT)));
    }

    @Override
    public final boolean isDiffAvailable(@NotNull ReviewRef ref, @NotNull RefName target, @Nullable RefName source) {
        final RepoModel2 model = findState(ref);
        // A diff is offered only for a source ref on a remote that the site index maps to a
        // repository id.
        if ((model == null) || (source == null)) {
            return false;
        }

        final RemoteName remote = source.getRemote();
        if (remote == null) {
            return false;
        }

        return SiteIndex.findRepoId(model.getSiteIndex(), remote) != null;
    }

    @Override
    public final boolean applyDiffChange(@NotNull RepoSource context, @NotNull RefName refName, @Nullable RefName headRef) {
        if (!isEnabled(context.getRepository())) {
            return false;
        }

        logEvent("pr.create");
        // The cache is keyed by repository path and ref name, so repeated creations for the same
        // branch share one ObjectCache.
        final ObjectCache stateCache = this.stateCache.computeIfAbsent(new CacheRequest(context.getRepository().getPath(), refName), request -> new ObjectCache());
        // Without a separate head ref, the target ref name is used as the head as well.
        return createPullRequestFactory(rules, settings, this.context).createPullRequest(context, refName, headRef != null ? headRef : refName, stateCache);
    }

    @Override
    @Nullable
    public final List getInlineActions(@NotNull RepoSource context, @NotNull CommitEntry commit) {
        final RepoModel2 model = findState(context.getRepository());
        if (model == null) {
            // Null means this provider has nothing to add; an empty list, returned below, means it
            // handles the commit but found no pull request for its branch.
            return null;
        }

        final List actions = new ArrayList<>();
        final HostingInfo hostingInfo = commit.getHostingInfo();
        if (hostingInfo instanceof PullRequestInfo) {
            PullRequestInfo state = (PullRequestInfo)hostingInfo;

            // Hosting info from another provider is left to that provider.
            if (state.getProvider() != this) {
                return null;
            }

            final RefName refName = state.getBranchName();
            final Commentable request  = findRequestByBranch(context.getRepository(), this, refName);
            if (request == null) {
                return actions;
            }

            final ChangeAction update = createUpdateAction(request, context);
            if (update != null) {
                actions.add(update);
            }

            final LocalPullRequest info = model.getLocalInfo(request);
            // A null entry is a separator, placed between the update action and the reject action
            // only when a local pull request exists, because the drop action then follows.
            if (info != null) {
                // separator
                actions.add(null);
            }

            actions.add(new RejectPullRequestAction( //
                    request, //
                    context, //
                    this.context, rules, settings, getCommentService(), naming, () -> logEvent("pr.reject")));

            if (info != null) {
                actions.add(new DropLocalPullRequestsAction( //
                        Collections.singletonList(info), //
                        context, this.context, naming, () -> logEvent("pr.dropLocal")));
            }
            return actions;
        }
        return null;
    }

    @Override
    public final void addNodeActions(@NotNull RepoSource context, @NotNull List nodes, @NotNull MenuBuilder menu, @NotNull MenuContext menuContext) {
        if (!isEnabled(context.getRepository())) {
            return;
        }

        // For several nodes, or none, only a drop action for the local pull requests among them is
        // offered; with none among them nothing is added.
        if (nodes.size() != 1) {
            new ArrayList<>();
            final List infos = (List)nodes.stream().map(node -> {
                if (node instanceof RefNode) {
                    return ((RefNode)node).getLocalPullRequest();
                }
                return null;
            }).filter(info -> info != null).collect(Collectors.toList());
            if (infos.size() >= 1) {
                menu.add(new DropLocalPullRequestsAction(infos, context, this.context, naming, () -> logEvent("pr.dropLocal")));
            }
            return;
        }

        final NodeItem first = (NodeItem)nodes.getFirst();
        if (first instanceof RequestEntryNode) {
            final Commentable request = ((RequestEntryNode)first).getRequest();
            // Requests the subclass cannot handle get no menu entries at all.
            if (!canHandle(request)) {
                return;
            }

            // Order for a request node: fetch when open and fetchable, open in web, update when
            // open, and reject after a separator when the request is linked to a branch.
            if (request.getStatus().isOpen() && FetchSupport.canFetch(request)) {
                menu.add(new FetchPullRequestAction(request, context, this.context, rules, naming, () -> logEvent("pr.fetch")));
            }
            addOpenInWebAction(menu, request);
            final ChangeAction update = request.getStatus().isOpen() ? createUpdateAction(request, context) : null;
            if (update != null) {
                menu.add(update);
            }
            if (request.getStatus().isLinkedToBranch()) {
                menu.addSeparator();
                menu.add(new RejectPullRequestAction(request, context, this.context, rules, settings, getCommentService(), naming, () -> logEvent("pr.reject")));
            }
        } else if (first instanceof RefNode) {
            final RefNode refNode = (RefNode)first;
            final RequestEntryNode event = refNode.getRequestNode();
            // Also a null check: a RefNode with no linked request offers only the drop action.
            if (event instanceof RequestEntryNode) {
                final Commentable request = event.getRequest();
                // For a local pull-request node, fetching is offered only when it has a local
                // head.
                if (refNode.getLocalHead() != null && FetchSupport.canFetch(request)) {
                    menu.add(new FetchPullRequestAction(request, context, this.context, rules, naming, () -> logEvent("pr.fetch")));
                }
                addOpenInWebAction(menu, request);
                menu.addSeparator();
                if (canHandle(request) && request.getStatus().isOpen()) {
                    final ChangeAction update = createUpdateAction(request, context);
                    if (update != null) {
                        menu.add(update);
                        menu.addSeparator();
                    }
                    menu.add(new RejectPullRequestAction(request, context, this.context, rules, settings, getCommentService(), naming, () -> logEvent("pr.reject")));
                }
            }
            // The drop action is added for every single RefNode, whether or not a request is
            // linked to it.
            menu.add(new DropLocalPullRequestsAction(Collections.singletonList(refNode.getLocalPullRequest()), context, this.context, naming, () -> logEvent("pr.dropLocal")));
        }
    }

    @Override
    @Nullable
    public final String getCommitUrl(@NotNull ReviewRef ref, @NotNull CommitEntry commit, @NotNull Set refs) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            return null;
        }

        // The commit's repository must resolve through the site index; without it no URL is built.
        final RepoLink repoEntry = RepoEntryResolver.resolve(model.getSiteIndex(), settings);
        if (repoEntry == null) {
            return null;
        }

        ApiUrl url = null;
        for (RemoteBinding binding : (List<RemoteBinding>) model.getSiteIndex().getSites()) {
            // Only sites that link to the resolved repository take part.
            if (binding.getRepositoryLinks().stream().filter(link -> link.getRepository().equals(repoEntry.getRepository())).findAny().isEmpty()) {
                continue;
            }

            final RefMatcher matcher = binding.getRefMatcher();
            // A site is skipped when none of the commit's refs match it, or when a URL was already
            // found and the site is not primary, so later primary sites can still replace it.
            if (refs.stream().noneMatch(refName -> matcher.matches((RefName)refName)) || url != null && !matcher.isPrimary()) {
                continue;
            }

            final HostingInfo hostingInfo = commit.getHostingInfo();
            if (hostingInfo instanceof PullRequestInfo) {
                final ApiUrl requestUrl = ((PullRequestInfo)hostingInfo).getUrl();
                // Pull-request info provides a URL first; when that info is complete, the site's
                // commit URL is not built and the pull-request URL stays.
                if (requestUrl != null) {
                    url = requestUrl;
                }
                if (hostingInfo.isComplete()) {
                    continue;
                }
            }

            final ObjectId commitId = (ObjectId)commit.getCommitId();
            if (commitId != null) {
                // Otherwise the subclass's commit URL replaces any earlier value, null included,
                // so the last site that gets this far decides the result.
                url = createCommitUrl(repoEntry, commitId);
            }
        }
        return url != null ? url.toString() : null;
    }

    public final boolean updateFromCommitView(@NotNull CommitGraph logContext, @Nullable SiteIndex siteIndex) {
        // The result says only whether integration is on and a site index exists; the model is
        // refreshed from the commit graph just when one is stored.
        final boolean enabled = settings.getHostingProviders().isEnabled() & siteIndex != null;
        final RepoModel2 model = findState(logContext.getReviewRef());
        if (enabled && model != null) {
            model.invalidate();
            model.applyContext(logContext);
        }
        return enabled;
    }

    public final boolean refreshFromRemote(@NotNull RepoSelection selection, @NotNull CommitMessageEditor editor, boolean force, @Nullable SiteIndex siteIndex) {
        final boolean enableHoster = settings.getHostingProviders().isEnabled() & siteIndex != null;

        final RepoModel2 model;
        final RepoSource source = RepoSource.create(selection.getCommitGraph(), RemoteConfig.ofRepository(editor));

        synchronized (this) {
            // Under the lock the previous model is read, the new one built from it, and the result
            // stored, so no reader sees a half-replaced state.
            final RepoModel2 lastModel = stateStore.getProviderModel(source.getRepository(), this);
            model = siteIndex != null
                    ? createState(siteIndex, source, repoKind, lastModel)
                    : null;

            // A forced refresh starts from the new model alone; otherwise values from the previous
            // model are merged in.
            if (!force && enableHoster && lastModel != null && model != null) {
                model.mergeFrom(lastModel);
            }

            if (model != null) {
                logEvent("refresh");

                stateStore.setProviderModel(source.getRepository(), this, model);
                model.setProvider(this);
            } else {
                // Without a site index, or when createState returns null, the stored model is
                // removed and the provider counts as disabled for this repository.
                stateStore.setProviderModel(source.getRepository(), this, null);
            }
        }

        if (model != null) {
            // The remote work happens outside the lock, after the new model is already visible to
            // readers.
            model.setOrigin(source.getLocation(), editor);

            applyRefresh(model, selection, editor);

            Set requests = model.getPullRequests();
            if (requests != null) {
                if (requests.size() > 0) {
                    // Usage events are recorded only when the refresh found pull requests or
                    // commented commits.
                    logEvent("refresh.prs");
                }
            }

            Set locations = model.getCommentedCommits();
            if (locations != null) {
                if (locations.size() > 0) {
                    logEvent("refresh.comments");
                }
            }
        }
        // Reports whether integration is on and a site index exists, not whether the refresh found
        // anything.
        return enableHoster;
    }

    @NotNull
    public ServiceType getConfig() {
        final ServiceType config = this.config;
        return config;
    }

    // ----------------------------------------------------------------------------
    //
    //   implementation
    //
    // ----------------------------------------------------------------------------

    abstract protected void applyRefresh(@NotNull RepoModel2 model, @NotNull RepoSelection repositoryInfo, @NotNull RepoHandle editor);

    /**
     * Called from tryOpenReview once a model exists.
     */
    abstract protected boolean createComment(@NotNull ReviewRef ref,
            @NotNull ObjectId location,
            @NotNull RepoModel2 model);

    protected NodeLocation getPullRequestsRoot() {
        return pullRequestsRoot;
    }

    /**
     * May return null; getCommitUrl stores the result even then.
     */
    @Nullable
    protected abstract ApiUrl createCommitUrl(@NotNull RepoLink repoEntry, @NotNull ObjectId commitId);

    abstract protected boolean isSupported(@NotNull RepositoryId repositoryId);

    /**
     * Receives the model, its entries, the visible options and the caller's existing nodes indexed
     * by id.
     */
    abstract protected List createPullRequestNodes(@NotNull RepoModel2 state,
            @NotNull Map nodeStates,
            @NotNull Set visibleOpts,
            @NotNull Map keyedNodes,
            @NotNull Filter filter);

    /**
     * Used for the sorted review items and for the request sets built in assignRequests.
     */
    abstract protected List createRequestNodes(Set requests, @NotNull ReviewContext kind);

    protected abstract RepoView createViewForState(@NotNull RepoModel2 model,
        boolean allowActions,
        @Nullable Set sorted,
        @NotNull DisplayOptions key,
        @NotNull ViewOptions rules,
        @NotNull AppContext settings,
        @NotNull DialogResultHandler handler);

    /**
     * Receives the previously stored model, or null; a null result clears the stored model.
     */
    abstract protected RepoModel2 createState(@NotNull SiteIndex siteIndex, @NotNull RepoSource context, @NotNull ReviewContext kind, @Nullable RepoModel2 loadedState);

    abstract protected boolean canEdit(@NotNull Node node);

    abstract protected boolean canReply(@NotNull Node node);

    abstract protected boolean canHandle(@NotNull Commentable request);

    @NotNull
    abstract protected ModelSource getCommentService();

    @NotNull
    abstract protected TaskFactory createPullRequestFactory(@NotNull TaskRequest rules, @NotNull AppContext authSettings, @NotNull SettingsStore context);

    /**
     * A null result leaves the update entry out of the menus.
     */
    @Nullable
    abstract protected ChangeAction createUpdateAction(@NotNull Commentable request, @NotNull RepoSource context);

    final protected void showCommentDialog(@NotNull Supplier factory,
        @Nullable Node node,
        @Nullable Commentable request,
        @NotNull RepoSource context,
        @NotNull String title,
        @NotNull CommentSubmitter submitter,
        @NotNull DialogResultHandler lk) {
        // For an existing pull request, local conflicting or outdated states abort with a message
        // before any dialog opens.
        if (request != null) {
            final RepoModel2 model = getState(context.getRepository());
            if (model == null) {
                LOG.warn("Invalid state");
                return;
            }

            final PullRequestData info = request.getInfo();
            final LocalPullRequest localInfo = model.getLocalInfo(request);
            // Without local info for the pull request, only a warning is logged and no dialog
            // opens.
            if (localInfo == null) {
                LOG.warn("No local info found for pull request " + request.getInfo().getTarget());
                return;
            }

            final LocalPullRequestState segment = LocalPullRequest.getState(info, localInfo);
            if (segment == LocalPullRequestState.conflicting) {
                ErrorReporter.showMessage(
                        "sgPullRequestConflicting",
                        "Conflicting " + naming.getTitle(),
                        "The " + naming.getTitle() + " is conflicting.",
                        "The " + naming.getTitle() + " has to be fixed to become mergable.",
                        false,
                        lk);
                return;
            }

            if (segment == LocalPullRequestState.outdated) {
                ErrorReporter.showMessage(
                        "sgPullRequestLocallyOutdated",
                        "Outdated " + naming.getTitle(),
                        "The " + naming.getTitle() + " is locally outdated.",
                        "You should re-fetch the " + naming.getName() + " before, otherwise editing comments will most likely fail.",
                        false,
                        lk);
                return;
            }
            // Any local state other than conflicting or outdated must be null here, or the check
            // fails.
            Check.isTrue(segment == null);
        }

        // The factory must produce a CommentDialog; text is taken from editCache when ids match,
        // else from the comment, else null for a new comment.
        final CommentDialog dc = (CommentDialog)factory.get();
        final Long currentId = node != null ? Long.valueOf(node.getId()) : null;
        final Long cachedId = editCache != null ? (Long)editCache.key : null;
        // reuse the text of an unfinished edit of the same comment
        final String text = editCache != null && Objects.equals(currentId, cachedId) //
                ? (String)editCache.value : node != null ? node.getText() : null;

        dc.setText(text);

        // The repository comes from the comment, otherwise from the pull request's target,
        // otherwise null.
        dc.setListener(new CommentDialogHandler( //
                this, //
                node, //
                node != null ? node.getRepositoryId() : request != null ? request.getInfo().getTarget().getRepository() : null, //
                context, //
                submitter, //
                title, //
                text));
    }

    @Nullable
    public final RepoView createView(
        @NotNull RepoSource source,
        boolean sorted,
        @Nullable Set moves,
        @NotNull DisplayOptions key,
        @NotNull ViewOptions rules,
        @NotNull AppContext settings,
        @NotNull DialogResultHandler handler) {
        final RepoModel2 model;
        synchronized (this) {
            // Reads the stored model directly, so the settings switch is not consulted here.
            model = stateStore.getProviderModel(source.getRepository(), this);
        }
        if (model == null) {
            return null;
        }
        return createViewForState(model, sorted, moves, key, rules, settings, handler);
    }

    @Nullable
    public final synchronized RepoModel2 getState(@NotNull ReviewRef ref) {
        // With integration switched off, every caller behaves as if no model existed.
        if (!settings.getHostingProviders().isEnabled()) {
            return null;
        }
        return stateStore.getProviderModel(ref, this);
    }

    protected final List sortRequests(Collection visibleNodes) {
        // Highest number first; equal numbers fall back to repository name in ascending order. For
        // #5 in "b", #8, and #5 in "a", the result is #8, #5 in "a", #5 in "b".
        return Sorting.sorted(visibleNodes, (Comparator<Commentable>)(first, second) -> {
            final Target id1 = first.getInfo().getTarget();
            final Target id2 = second.getInfo().getTarget();

            int result = -Comparison.compare(id1.getNumber(), id2.getNumber());
            if (result != 0) {
                return result;
            }

            return Comparison.compare((Comparable)id1.getRepository().getRepoName(), (Comparable)id2.getRepository().getRepoName());
        });
    }

    @NotNull
    protected final Map getStateMap(@NotNull ReviewRef ref) {
        final RepoModel2 state = getState(ref);
        // An empty map stands for both a missing model and disabled integration.
        return state != null ? state.getStates() : Collections.emptyMap();
    }

    void onStateChanged(RepoModel2 model) {
        synchronized (this) {
            // A change reported by a model that has since been replaced is ignored; only the
            // stored model notifies listeners.
            if (stateStore.getProviderModel(model.getSource().getRepository(), this) != model) {
                return;
            }
        }

        // Listeners are fired outside the lock on this.
        listeners.fire(this);
    }

    public final void setRules(@NotNull TaskRequest rules) {
        this.rules = rules;
    }

    // ----------------------------------------------------------------------------
    //
    //   other
    //
    // ----------------------------------------------------------------------------

    protected final boolean isEnabled(@NotNull ReviewRef ref) {
        // Enabled means integration is on and a model is stored for the repository.
        return getState(ref) != null;
    }

    @Nullable
    protected final RepoModel2 findState(ReviewRef reviewRef) {
        // Same result as getState, but it logs why nothing is returned when integration is off.
        final boolean killSwitch = !settings.getHostingProviders().isEnabled();
        if (killSwitch) {
            LOG.debug("Hosting provider integration disabled in Preferences");
            return null;
        }

        return getState(reviewRef);
    }

    protected TaskRequest getRules() {
        return rules;
    }

    // reuses the already known node of the same local pull request if it was not added yet
    protected final void addRefNode(@NotNull RefNode entryNodes, @NotNull Set pairProcessed, @NotNull Map descriptorMap, @NotNull List visibleList) {
        final KeyedNode predNode = ((KeyedNode)descriptorMap.get(entryNodes.getId()));
        if (predNode instanceof RefNode) {
            RefNode pred = (RefNode)predNode;
            if (Objects.equals(pred.getLocalPullRequest(), entryNodes.getLocalPullRequest())) {
                // Set.add is false for a node already added, so an older node is reused at most
                // once; a later match falls through to the new node.
                if (pairProcessed.add(predNode)) {
                    visibleList.add(predNode);
                    return;
                }
            }
        }

        final KeyedNode sha = entryNodes;
        visibleList.add(sha);
    }

    private void logEvent(String category) {
        // Builds a key such as "provider.log." + logName + ".comment.delete".
        providerLog.getUsageStatistics().record("provider.log." + this.logName + "." + category);
    }

    private void addOpenInWebAction(@NotNull MenuBuilder out, Commentable request) {
        final String url = request.getInfo().getWebUrl();
        // Requests without a web URL get no open-in-web entry.
        if (url != null) {
            out.add(new OpenInWebAction(url, () -> logEvent("pr.openInWeb")));
        }
    }

    private void assignRequests(@NotNull List oldModels,
            @Nullable Set newObjects,
            @Nullable RemoteConfig newConfig,
            @NotNull List allList,
            @NotNull List orphanList,
            Map relationMap) {
        // Without requests or remote configuration nothing is assigned, so the callers' lists stay
        // empty.
        if (newObjects == null || newConfig == null) {
            return;
        }

        // Indexes the existing branch entries by branch name, for findBranchBrowserEntry.
        final Map map = new HashMap<>();
        for (BranchBrowserEntry branchBrowserEntry : (List<BranchBrowserEntry>) oldModels) {
            map.put(branchBrowserEntry.getBranchName(), branchBrowserEntry);
        }
        final MultiMap entries = MultiMap.create();

        final Set disabledRequestSet = new HashSet<>();

        for (Commentable state : (Set<Commentable>) newObjects) {
            final PullRequestData info = state.getInfo();
            final PullRequestStatus status = state.getStatus();
            // Open requests are collected for matching with local pull-request nodes below.
            if (status.isOpen()) {
                disabledRequestSet.add(state);
            }

            // Requests linked to a branch are grouped under the entry that tracks or is that
            // branch; requests without such an entry are not grouped.
            if (status.isLinkedToBranch()) {
                final BranchBrowserEntry entry = findBranchBrowserEntry(info.getSourceBranch(), map, newConfig);
                if (entry != null) {
                    entries.put(entry, state);
                }
            }
        }
        for (BranchBrowserEntry branchBrowserEntry : (Set<BranchBrowserEntry>) entries.keySet()) {
            final List children = new ArrayList<>();

            final List oldChildren = (List)relationMap.get(branchBrowserEntry);
            if (oldChildren != null) {
                // Children already recorded for an entry come first; the new request nodes are
                // appended after them.
                children.addAll(oldChildren);
            }

            children.addAll(createRequestNodes(entries.get(branchBrowserEntry), repoKind));

            relationMap.put(branchBrowserEntry, children);
        }

        final Map refs = new HashMap<>();
        for (KeyedNode node : (List<KeyedNode>) allList) {
            if (node instanceof RefNode) {
                final RefNode entryNode = (RefNode)node;
                // Every old link is cleared first, so a local pull request whose request is no
                // longer open ends up without a request node.
                entryNode.setRequestNode((RequestEntryNode)null);

                final String id = LocalPullRequest.getKey(entryNode.getLocalPullRequest().getTarget());
                // Nodes whose target gives no key cannot be matched and are skipped.
                if (id != null) {
                    refs.put(id, entryNode);
                }
            }
        }

        for (RequestEntryNode requestEntryNode : (List<RequestEntryNode>) createRequestNodes(disabledRequestSet, repoKind)) {
            // An open request with a local node of the same key is attached to it; otherwise it
            // becomes an orphan and appears under the pull-request folder.
            final RefNode entryNode = (RefNode)refs.get(LocalPullRequest.getKey(requestEntryNode.getRequest().getInfo().getTarget()));
            if (entryNode != null) {
                entryNode.setRequestNode(requestEntryNode);
            } else {
                orphanList.add(requestEntryNode);
            }
        }
    }

    private void updateItems(@Nullable BranchBrowserModel provided, @Nullable RepoModel2 model) {
        Set requests;
        RemoteConfig remoteConfig;
        if (model != null) {
            requests = model.getPullRequests();
            remoteConfig = model.getRemoteConfig();
        } else {
            requests = null;
            remoteConfig = null;
        }
        final List oldBranchBrowserList = provided != null ? provided.getBranchEntries() : Collections.emptyList();
        final List oldPullRequestList = provided != null ? provided.getPullRequestNodes() : Collections.emptyList();

        final List newPullRequestList = new ArrayList<>();
        final Map branchBrowserToBrowserListMap = new HashMap<>();

        // The existing pull-request nodes serve as the list to match against, and the new list
        // collects the orphans.
        assignRequests(oldBranchBrowserList,
                requests,
                remoteConfig,
                oldPullRequestList,
                newPullRequestList,
                branchBrowserToBrowserListMap);

        // The folder keeps its existing node for each request that is still an orphan.
        pullRequestKey.setChildren(mergeRequestNodes(newPullRequestList, pullRequestKey.getChildren(), repoKind));
        for (BranchBrowserEntry branchBrowserEntry : (List<BranchBrowserEntry>) oldBranchBrowserList) {
            final List uncasted = (List)branchBrowserToBrowserListMap.get(branchBrowserEntry);

            // Branch entries with no assigned requests get an empty list, which removes pull
            // requests they showed before.
            branchBrowserEntry.setPullRequestNodes(uncasted != null ? (mergeRequestNodes(uncasted, branchBrowserEntry.getPullRequestNodes(), repoKind)) : Collections.emptyList());
        }
    }

    // ----------------------------------------------------------------------------
    //
    //   utils
    //
    // ----------------------------------------------------------------------------

    @NotNull
    private List getCommentList(@NotNull ReviewRef ref, @NotNull ObjectId location) {
        final RepoModel2 model = findState(ref);
        if (model == null) {
            return Collections.emptyList();
        }

        final Map countMap = model.getCommentsByCommit();
        if (countMap == null) {
            return Collections.emptyList();
        }

        @Nullable List list = (List)countMap.get(location);
        if (list == null) {
            return Collections.emptyList();
        }

        // Callers get a read-only view of the model's list.
        return Collections.unmodifiableList(list);
    }

    final void deleteSelectedComments(@NotNull ReviewRef ref, List commentRefs) {
        RepoModel2 model = findState(ref);
        if (model == null) {
            return;
        }

        // Groups the comments by repository, so the task visits each repository once and deletes
        // its comments there.
        final MultiMap commentRefMap = MultiMap.create();
        for (HostedComment comment : (List<HostedComment>) commentRefs) {
            final Node node = comment.getComment();
            commentRefMap.put(node.getRepositoryId(), node);
        }

        // Recorded once per request, before submission, whatever the outcome.
        logEvent("comment.delete");

        final ModelSource dropUsed = getCommentService();
        context.getCommandQueue().submit( //
                new DeleteCommentsTask( //
                        model.getSource(),
                        commentRefMap.keySet(), //
                        rules, //
                        context.getDialogHandler(), //
                        (source, repositoryId, authSettings, credentials, riverSettings, reviewRef, cancelToken, mode, handler) -> {
                            // Each comment gets its own delete task, run in turn inside the
                            // command for its repository.
                            for (Node node : (Set<Node>) commentRefMap.get(repositoryId)) {
                                run(dropUsed.createDeleteTask(node, source, repositoryId, rules, context.getDialogHandler()),
                                    source, repositoryId, authSettings, credentials, riverSettings, mode, handler);
                            }
                        }), new CommandDescription("Delete Comment"));
    }

    /** Asks for a comment on the line of the file in the pull request's commit, and adds it. */
    final void createLineComment(@NotNull Commentable request, @NotNull RepoSource source, @NotNull ObjectId commit, @NotNull UrlBuilder file, int line) {
        logEvent("comment.create.line");
        final DialogResultHandler handler = context.getDialogHandler();
        // Opens a new-comment dialog whose submit adds a thread comment on the given line of the
        // given file version in that commit.
        showCommentDialog(() -> CommentTask.create(List.of(request.getInfo().getTarget().getRepository()), providerName, settings.getPreferences(), handler),
                          null, request, source, "Add Comment", (repository, text, src, appContext) -> getCommentService().newAddCommentOperation(
                        commit, new ThreadRef(file, line, line), line, text, src, repository, appContext, rules, handler), handler);
    }

    /** Runs the provider's change as a command on the repository; the window shows the repository anew afterwards. */
    final void runAction(@NotNull RepoSource source, @Nullable RepositoryId repository, @NotNull Action action, @NotNull String title) {
        // Uses this provider's context and current rules.
        runAction(context, source, repository, rules, action, title);
    }

    static void runAction(@NotNull SettingsStore context, @NotNull RepoSource source, @Nullable RepositoryId repository, @NotNull TaskRequest rules,
                          @NotNull Action action, @NotNull String title) {
        // Wraps the action in a one-repository command, so it runs through the same queue and
        // error handling as comment deletion.
        context.getCommandQueue().submit(new DeleteCommentsTask(source, Collections.singleton(repository), rules, context.getDialogHandler(),
                (src, id, trailer, console, output, ref, cancel, mode, handler) -> run(action, src, id, trailer, console, output, mode, handler)),
                new CommandDescription(title));
    }

    private static void run(@NotNull Action action, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TrailerContext trailer,
                            @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull DialogResultHandler handler) throws GitException {
        // Progress reports are discarded and the run cannot be cancelled; I/O failures, checked or
        // unchecked, reach the command queue as GitException.
        try {
            action.run(source, repository, trailer, console, output, key -> {
            }, mode, CancelToken.NONE, handler);
        } catch (IOException e) {
            throw new GitException(e.getMessage(), e);
        } catch (UncheckedIOException e) {
            // For the unchecked form, the message comes from the wrapped IOException.
            throw new GitException(e.getCause().getMessage(), e);
        }
    }

    private boolean tryEditComment(@NotNull ReviewRef ref, Object commentRef) {
        if (commentRef instanceof HostedComment) {
            HostedComment info = (HostedComment)commentRef;

            // Only comments marked editable that the subclass also allows to be edited open a
            // dialog.
            if (info.isEditable() && canEdit(info.getComment())) {
                RepoModel2 model = findState(ref);
                if (model == null) {
                    return false;
                }
                showEditDialog(info.getComment(), model.getSource());
                return true;
            }
        }
        return false;
    }

    private void showEditDialog(Node wrapper, RepoSource context) {
        logEvent("comment.edit");

        final DialogResultHandler errors = this.context.getDialogHandler();
        final RepositoryId            repositoryId = wrapper.getRepositoryId();

        // Opens the edit dialog with no pull request, so showCommentDialog skips the local-state
        // checks; submit sends the new text through the comment service.
        showCommentDialog( //
                () -> CommentDialog.createEditDialog(Collections.singletonList(repositoryId), providerName, settings.getPreferences(), errors),
                wrapper,
                null,
                context,
                "Edit Comment",
                (repositoryId1, text, source, options) -> getCommentService().editComment(wrapper, text, source, repositoryId1, rules, errors), errors);
    }

    void showReplyDialog(Node wrapper, RepoSource context) {
        logEvent("comment.reply");

        final DialogResultHandler errors = this.context.getDialogHandler();
        final RepositoryId            repositoryId = wrapper.getRepositoryId();

        // Same flow as editing, but submit posts the text as a reply to the given comment.
        showCommentDialog( //
                () -> CommentDialog.createReplyDialog(Collections.singletonList(repositoryId), settings.getPreferences(), errors),
                wrapper,
                null,
                context,
                "Reply Comment",
                (repositoryId1, text, source, options) -> getCommentService().replyToComment(wrapper, text, context, repositoryId1, rules, errors), errors);
    }

    @NotNull
    private static List mergeRequestNodes(List oldList, List initialNodes, @NotNull ReviewContext repoKind) {
        // Indexes the currently shown request nodes by request, so each can be reused.
        final Map map = new HashMap<>();
        for (NodeItem node : (List<NodeItem>)initialNodes) {
            if (node instanceof RequestEntryNode) {
                final RequestEntryNode eNode = (RequestEntryNode)node;

                map.put(eNode.getRequest(), eNode);
            }
        }

        final List list = new ArrayList<>();
        for (NodeItem node : (List<NodeItem>)oldList) {
            if (node instanceof RequestEntryNode) {
                final RequestEntryNode eNode = (RequestEntryNode)node;

                // For a request already shown, the existing node replaces the new one and gets the
                // current context. Order follows the first list; current nodes with no match there
                // are dropped.
                final RequestEntryNode replace = (RequestEntryNode)map.get(eNode.getRequest());
                final RequestEntryNode refNode;
                if (replace != null) {
                    refNode = replace;

                    replace.setContext(repoKind);
                } else {
                    refNode = eNode;
                }

                list.add(refNode);
            } else {
                list.add(node);
            }
        }

        return list;
    }

    @Nullable
    public static Commentable findPullRequest(@NotNull RepoModel2 model, @NotNull String id) {
        final Set requests = model.getPullRequests();
        if (requests == null) {
            return null;
        }

        final Set matches = new HashSet<>();
        for (Commentable request : (Set<Commentable>) requests) {
            if (LocalPullRequest.matches(request.getInfo().getTarget(), id)) {
                matches.add(request);
            }
        }
        if (matches.size() > 0) {
            // A pull-request id must identify at most one request; two matches fail the check.
            Check.isTrue(matches.size() == 1);
            return (Commentable)matches.iterator().next();
        }
        return null;
    }

    @Nullable
    private static Commentable findRequestByBranch(@NotNull ReviewRef ref, @NotNull PullRequestProvider provider, @NotNull RefName refName) {
        RepoModel2 model = provider.getState(ref);
        if (model == null) {
            return null;
        }
        Set requests = model.getPullRequests();

        if (requests == null) {
            return null;
        }

        for (Commentable request : (Set<Commentable>) requests) {
            // Returns the first request with that branch name in the set's iteration order.
            if (LocalPullRequest.getBranchName(request.getInfo()).equals(refName)) {
                return request;
            }
        }
        return null;
    }

    @Nullable
    public static BranchBrowserEntry findBranchBrowserEntry(@NotNull BranchSpec refType, @NotNull Map branchBrowserEntryMap, @NotNull RemoteConfig remotes) {
        // Resolves the pull request's source branch to a remote ref; without one, no entry is
        // found.
        final RefName target = BranchSpec.resolve(refType, remotes);
        if (target == null) {
            LOG.warn("No remote entry found for " + refType);
            return null;
        }

        // A unique local branch tracking that remote ref is preferred over the entry for the
        // remote ref itself.
        final BranchBrowserEntry branchBrowserEntry1 = findTrackingEntry(target, branchBrowserEntryMap, remotes);
        if (branchBrowserEntry1 != null) {
            return branchBrowserEntry1;
        }

        final BranchBrowserEntry selfEntry = (BranchBrowserEntry)branchBrowserEntryMap.get(target);
        if (selfEntry != null) {
            return selfEntry;
        }

        LOG.warn("No branch-browser entry found for " + refType);
        return null;
    }

    @Nullable
    private static BranchBrowserEntry findTrackingEntry(@NotNull RefName prBranchName, @NotNull Map branchBrowserEntryMap, @NotNull RemoteConfig remotes) {
        // The ref must be remote; only local branches that track it are considered.
        Check.isTrue(prBranchName.isRemote());

        BranchBrowserEntry selected = null;
        for (RefName branchName : (Set<RefName>) branchBrowserEntryMap.keySet()) {
            if (!branchName.isLocal()) {
                continue;
            }

            final TrackingInfo remoteTrackingRefName = remotes.getTracking(branchName);
            if (remoteTrackingRefName == null) {
                continue;
            }
            if (Objects.equals(prBranchName, remoteTrackingRefName.getRemoteBranch())) {
                if (selected != null) {
                    // more than one local branch tracks it: no unique result
                    return null;
                } else {
                    selected = (BranchBrowserEntry)branchBrowserEntryMap.get(branchName);
                }
            }
        }
        return selected;
    }

    private static int getIndent(HostedComment commentRef) {
        final HostedComment predecessor = commentRef.getParent();
        if (predecessor == null) {
            return 0;
        }

        // Each ancestor adds 20 px: a reply to a reply is indented by 40 px.
        return 20 + getIndent(predecessor);
    }
}
