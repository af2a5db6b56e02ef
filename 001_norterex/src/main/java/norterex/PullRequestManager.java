/*
 * Serves pull requests and review comments kept in the repository to the app's review views: tabs,
 * tree items, commit details, inline line comments and menus. loadReview does the heavy work: it
 * reads the stored review objects, splits them into pull request roots, replies and plain
 * comments, builds a ReviewState and stores it per commit graph. Every other method first fetches
 * that state through getReviewState, which also returns null when review is not licensed, and does
 * nothing or returns an empty result when it is missing. The showAllVersions flag, guarded by this
 * object's lock, decides whether closed pull requests are shown, and changing it notifies the
 * version listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestManager implements ReviewItemProvider, CommentPreviewProvider {

  @NotNull private static final Logger LOG = LoggerFactory.getLogger("norterex.review");
  @NotNull private static final TabDescriptor pullRequestsTab = TabDescriptor.create("Pull Requests", "review-prs://", true);
  @NotNull private static final TextShortener textFormatter = TextShortener.INSTANCE;
  /**
   * Read from the preferences once, when the class loads; when true, paintComment puts each
   * comment's id in parentheses before its text.
   */
  private static final boolean showCommentIds = Preferences.getBoolean("review.comment.showId", false);

  @NotNull final AppContext context;
  @NotNull private final ReviewStateStore reviewStore;
  @NotNull private final HostingConnections dataContext;
  @NotNull final SettingsStore options;
  @NotNull private final CommentLinePainter reviewPainter;
  @NotNull private final ReviewTab reviewTab;
  @NotNull private final ListenerList changeListeners;
  @NotNull private final ListenerList versionListeners;
  /**
   * Guarded by this object's monitor: written in setShowAllVersions and read by the synchronized
   * accessors and getReviewItems. handleEvent reads it without that lock.
   */
  private boolean showAllVersions;
  /**
   * Set after construction through setCommandBus and used by handleUrl to post commit selections,
   * so it must be set before a version link is handled.
   */
  private CommandBus commandBus;

  public PullRequestManager(@NotNull AppContext context,
                            @NotNull ReviewStateStore reviewStore,
                            @NotNull HostingConnections dataContext,
                            @NotNull WindowActionEnvironment settingsStore,
                            @NotNull ViewStateCache cacheStore) {
    reviewTab = new PullRequestsTab();
    changeListeners = new ListenerList();
    versionListeners = new ListenerList();

    this.context = context;
    this.reviewStore = reviewStore;
    this.dataContext = dataContext;
    this.options = settingsStore;
    reviewPainter = new CommentLinePainter(settingsStore, cacheStore, this.context);
  }

  @Override
  public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink sink) {
    // Without a review state (none loaded, or review unlicensed) nothing is reported.
    ReviewState state = getReviewState(selection.getCommitGraph());
    if (state == null) {
      return;
    }
    // Each entry maps a commit to what loadReview stored for it with putVersion; only
    // PullRequestVersion values are of interest here.
    Map objectMap = state.getVersionItems();
    for (ObjectId commitId : (Set<ObjectId>)objectMap.keySet()) {
      Object obj = (Object)objectMap.get(commitId);
      if (!(obj instanceof PullRequestVersion)) {
        continue;
      }
      PullRequestVersion versionItem = (PullRequestVersion)obj;

      PullRequest pullRequest = versionItem.getPullRequest();
      // A version is reported only when its commit belongs to the pull request and is visible or
      // pinned in the state; closed pull requests are then dropped unless all versions are shown.
      if (!isVersionVisible(pullRequest, commitId, state)) {
        continue;
      }
      if (pullRequest.isClosed() && !showAllVersions) {
        continue;
      }

      LinkTarget link = PullRequestLinks.forPullRequest(pullRequest);
      sink.add(link, commitId, pullRequestsTab, null);
    }
  }

  @Override
  @Nullable
  public LinkTarget resolveMatch(@NotNull ReviewRef reviewRef, @NotNull MatchSpec item) {
    if (item instanceof PullRequestItem) {
      return PullRequestLinks.forPullRequest(((PullRequestItem)item).getPullRequest());
    } else {
      return null;
    }
  }

  @Override
  @Nullable
  public TabDescriptor resolveTarget(@NotNull ReviewRef reviewRef, @NotNull TargetSpec reviewTab) {
    // Matches by identity: only the tab instance created in the constructor maps to the shared
    // pull requests tab descriptor.
    return reviewTab == this.reviewTab ? pullRequestsTab : null;
  }

  @Override
  @NotNull
  public List getReviewItems(@NotNull ReviewRef reviewRef, @NotNull Set set, @NotNull Filter pool, @NotNull Set roots) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return Collections.emptyList();
    }

    PullRequests pullRequests = state.getPullRequests();
    ReviewContext context2 = state.getContext();

    List items;
    // Holds this object's lock so showAllVersions is read consistently while the tree is rebuilt;
    // the roots set lets existing tree items be reused instead of recreated.
    synchronized (this) {
      items = buildPullRequestThreads(pullRequests, roots, context2, showAllVersions);
    }

    return items;
  }

  @Override
  public void clearReviewItems(@NotNull ReviewTabs tabs) {
    List<TabModel> tabModels = tabs.getTabModels();
    for (TabModel tabModel : tabModels) {
      tabModel.setItems(Collections.emptyList());
    }
  }

  @Override
  public void attachReviewItems(@NotNull ReviewRef reviewRef, @NotNull List list, @NotNull TabItemSink sink) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return;
    }

    // Only pull request items go to this provider's tab; other tree items in the list are skipped.
    for (ReviewTreeItem tabModel : (List<ReviewTreeItem>)list) {
      if (!(tabModel instanceof PullRequestItem)) {
        continue;
      }

      sink.add(reviewTab, tabModel);
    }
  }

  @Override
  @Nullable
  public DetailProvider getRequestProvider(@NotNull ReviewRef reviewRef, @NotNull ReviewTreeNode node, @NotNull Set set, @NotNull Set set1) {
    return null;
  }

  @Override
  @NotNull
  public List getAllComments(@NotNull ReviewRef reviewRef) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return Collections.emptyList();
    }

    // Collects commit-level comments first, then every line comment of every file version for each
    // commit that has threads.
    Map commitMap = state.getRefComments();
    CommentThreads versionThreads = state.getCommentThreads();
    List result = new ArrayList();
    for (ObjectId commitId : (Set<ObjectId>)commitMap.keySet()) {
      List comments = (List)commitMap.get(commitId);
      result.addAll(comments);
    }
    for (ObjectId commitId : (Set<ObjectId>)versionThreads.getCommitIds()) {
      Set<UrlBuilder> wvs = (Set<UrlBuilder>)versionThreads.getVersions(commitId);
      for (UrlBuilder wv : wvs) {
        List comments = versionThreads.getComments(commitId, wv);
        result.addAll(comments);
      }
    }
    return result;
  }

  @Override
  @NotNull
  public List getRefComments(@NotNull ReviewRef reviewRef, @NotNull ObjectId commitId) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return Collections.emptyList();
    }

    // Copies the read-only commit-level list so a group can be appended; all line comments for the
    // commit are wrapped into one CommentGroup, added only when there is at least one.
    List result = new ArrayList(getUnmodifiableComments(commitId, state));
    List versionComments = getVersionComments(reviewRef, commitId);
    if (versionComments.size() > 0) {
      result.add(new CommentGroup(versionComments));
    }
    return result;
  }

  @Override
  public synchronized void renderComments(@NotNull ReviewRef reviewRef, @NotNull ObjectId commitId, @NotNull RichTextBuilder doc) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return;
    }

    PullRequests pullRequests = state.getPullRequests();
    ReviewContext context2 = state.getContext();

    // Each pull request whose current or previous commits contain this commit gets a header,
    // description and version list, followed by its own comments, each preceded by a blank line.
    List<PullRequest> pullRequestsForCommit = getPullRequestsFor(commitId, pullRequests);
    for (PullRequest pr : pullRequestsForCommit) {
      renderPullRequestVersions(reviewRef, pr, doc, commitId, context2);

      for (PullRequestComment comment : (List<PullRequestComment>)pr.getComments()) {
        doc.lineBreaks(2);
        renderComment(comment, doc, context2);
      }
    }

    List<ReviewComment> comments = getUnmodifiableComments(commitId, state);
    if (comments.isEmpty()) {
      return;
    }

    for (ReviewComment comment : comments) {
      doc.lineBreaks(2);

      // A comment whose header cannot be rendered is skipped entirely, so its body is not written
      // either.
      if (!CommentRendering.renderHeader(comment, doc, context.getFormatting().getDateTimeFormat(), com.miratra.norterex.R.commentHeaderStyle, com.miratra.norterex.R.commentHeaderLinkStyle)) {
        continue;
      }
      doc.lineBreaks(1);

      comment.render(doc);
    }
  }

  @NotNull
  public List getVersionComments(@NotNull ReviewRef reviewRef, @NotNull ObjectId commitId) {
    // Returns the line comments of all file versions of the commit, in the per-version order built
    // by buildThreads.
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return Collections.emptyList();
    }

    return collectCommentsForRef(commitId, state);
  }

  @Override
  @Nullable
  public String getEditableText(@NotNull ReviewRef reviewRef, @NotNull CommentRef commentRef) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return null;
    }

    // Only stored comments yield a value, and it is the comment's id name, taken from the stored
    // comment.
    if (commentRef instanceof StoredCommentRef) {
      StoredCommentRef commentRef2 = (StoredCommentRef)commentRef;
      return commentRef2.getComment().getId().getName();
    } else {
      return null;
    }
  }

  @Override
  public boolean isReviewRef(@NotNull ReviewRef reviewRef, @NotNull ObjectId commitId) {
    return getReviewState(reviewRef) != null;
  }

  @Override
  public boolean tryOpenReview(@NotNull ReviewRef reviewRef, @NotNull ObjectId q) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return false;
    }

    // Opens the add-comment dialog for the whole commit: no file version and no line number.
    addComment(q, null, null, reviewRef);
    return true;
  }

  @Override
  @NotNull
  public List createAddCommentAction(@NotNull ReviewRef side, @NotNull CommitEntry pack) {
    ReviewState state = getReviewState(side);
    if (state == null) {
      return Collections.emptyList();
    }

    // Without a hosting connection no action is offered, since the add-comment action takes its
    // comment character settings from the connection's config.
    HostingConnection connection = dataContext.getConnection(side);
    if (connection == null) {
      return Collections.emptyList();
    }

    return Collections.singletonList(newAddCommentAction((ObjectId)Check.notNull((ObjectId)pack.getCommitId()), null, null, connection));
  }

  @Override
  public boolean deleteComments(@NotNull ReviewRef reviewRef, @NotNull List refs) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return false;
    }

    List<StoredCommentRef> comments = new ArrayList<StoredCommentRef>();
    // Only stored comment references can be deleted; others in the list are dropped silently.
    for (CommentRef ref : (List<CommentRef>)refs) {
      if (ref instanceof StoredCommentRef) {
        comments.add((StoredCommentRef)ref);
      }
    }

    // Returns true even when nothing was deletable, as long as a review state exists.
    if (comments.isEmpty()) {
      return true;
    }

    // Deletion runs as a queued command; this method returns before it finishes.
    deleteCommentsAsync(reviewRef, comments);
    return true;
  }

  @Override
  public boolean editComment(@NotNull ReviewRef reviewRef, @NotNull CommentRef ref) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return false;
    }

    if (ref instanceof StoredCommentRef) {
      editCommentAsync(reviewRef, (StoredCommentRef)ref);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isDeletable(@NotNull ReviewRef reviewRef, @NotNull CommentRef commentRef) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return false;
    }
    // Deletable means a review state exists and the reference is a stored comment; deleteItem
    // relies on this to cast.
    return commentRef instanceof StoredCommentRef ? true : false;
  }

  @Override
  public boolean deleteItem(@NotNull ReviewRef side, @NotNull CommentRef ref) {
    if (!isDeletable(side, ref)) {
      return false;
    }
    // The isDeletable check above guarantees the reference is a StoredCommentRef here.
    deleteCommentAsync(side, (StoredCommentRef)ref);
    return true;
  }

  @Override
  public void addTreeListener(@NotNull ReviewListener hm) {
    // The listener is wrapped in a new lambda, so the wrapper object is what the change list
    // holds; the given source is ignored and this manager is passed instead.
    registerChangeListener(given -> hm.notifyChanged(PullRequestManager.this));
  }

  @Override
  public void removeChangeListener(@NotNull ReviewListener hm) {}

  @Override
  @NotNull
  public List getPreviewActions(@NotNull PreviewInput preview, @NotNull CommentSide side) {
    ReviewState state = getReviewState(preview.getReviewRef());
    if (state == null) {
      return Collections.emptyList();
    }

    PreviewCommit commitInfo = preview.getCommitInfo();
    if (commitInfo == null) {
      return Collections.emptyList();
    }

    ObjectId commitId = commitInfo.getCommitId();
    CommentThreads threads = state.getCommentThreads();
    // Returns the line comments of the previewed commit for the previewed file version only.
    List comments = threads.getComments(commitId, preview.getVersion());
    return comments;
  }

  @Override
  public boolean toggleComment(@NotNull RepoSource windowApi, @NotNull CommentView entry, @NotNull MenuBuilder menu) {
    ReviewState state = getReviewState(windowApi.getRepository());
    if (state == null) {
      return false;
    }

    if (entry instanceof StoredLineComment) {
      StoredLineComment comment = (StoredLineComment)entry;

      // Reply is always enabled; Edit follows the comment's editable flag; Delete is added without
      // an enabled check.
      menu.add(withDimmed(new ReplyCommentAction(this, Strings.localize("Reply"), windowApi, comment), true));
      menu.addSeparator();

      menu.add(withDimmed(new EditCommentAction(this, Strings.localize("Edit Comment"), windowApi, comment), comment.isEditable()));
      menu.add(new DeleteCommentAction(this, Strings.localize("Delete Comment"), comment, windowApi));

      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean addPreviewCreateAction(@NotNull RepoSource windowApi, @NotNull Object value, int row, int column, @NotNull MenuBuilder menu, boolean left) {
    ReviewState state = getReviewState(windowApi.getRepository());
    if (state == null) {
      return false;
    }

    HostingConnection pack = dataContext.getConnection(windowApi.getRepository());
    if (pack == null) {
      return false;
    }

    // The value is cast to PreviewInput unchecked; the row becomes the line number for the new
    // comment.
    PreviewInput preview = (PreviewInput)value;
    PreviewCommit commitInfo = preview.getCommitInfo();
    if (commitInfo == null) {
      return false;
    }
    ObjectId commitId = commitInfo.getCommitId();
    UrlBuilder version = preview.getVersion();

    LoggerFactory.getLogger("norterex.hostingprovider").debug("Distributed Reviews addPreviewCreateAction");

    menu.add(newAddCommentAction(commitId, version, row, pack));
    return true;
  }

  @Override
  public boolean paintComment(@NotNull ReviewRef reviewRef, int i, int i1, int i2, CommentView entry, GC gc, PaintContext se) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return false;
    }

    if (entry instanceof StoredLineComment) {
      StoredLineComment comment = (StoredLineComment)entry;

      StoredComment line = comment.getComment();

      Color color = se.getColor(comment.isLocal() ? "comment.textLocalForeground" : "comment.textForeground");

      StringBuilder sb = new StringBuilder();
      if (showCommentIds) {
        sb.append("(");
        sb.append(line.getId().getName());
        sb.append(") ");
      }
      sb.append(LineSplitter.normalize(line.getText()).replace("\n", " "));
      String message = sb.toString();

      // The info text is author and date, plus the last editor and date when the comment was
      // edited, formatted with the app's date-time format.
      String info = line.getAuthor().getName() + " at " + context.getFormatting().getDateTimeFormat().format(line.getAuthor().getDate());
      AuthorInfo lastUpdater = line.getLastEditor();
      if (lastUpdater != null) {
        info += ", last updated by " + lastUpdater.getName() + " at " + context.getFormatting().getDateTimeFormat().format(lastUpdater.getDate());
      }

      // The message gets the width left after the right-aligned info and a 20 pixel gap; with i2 =
      // 600 and info 180 wide, the message is shortened to fit 400 pixels.
      int infoWidth = gc.textExtent(info).x;
      String text = textFormatter.shorten(message, i2 - infoWidth - 20, gc);
      gc.setForeground(color);

      // Replies are indented by 20 pixels per ancestor, as computed by getDepth: a reply to a
      // reply starts 40 pixels to the right of x position i.
      int textOffset = i + getDepth(comment);
      gc.drawString(text, textOffset, i1, true);
      gc.drawString(info, i + i2 - infoWidth, i1, true);

      // resolved comments are struck through
      if (comment.isResolved()) {
        Point textSize = gc.textExtent(text);
        // The strike line runs through the vertical middle of the drawn, possibly shortened, text.
        gc.drawLine(textOffset, i1 + textSize.y / 2, textOffset + textSize.x, i1 + textSize.y / 2);
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean openComment(@NotNull RepoSource windowApi, @NotNull CommentView entry) {
    ReviewState state = getReviewState(windowApi.getRepository());
    if (state == null) {
      return false;
    }

    if (entry instanceof StoredLineComment) {
      StoredLineComment comment = (StoredLineComment)entry;
      // Opening a comment that is not editable is reported as not handled.
      if (comment.isEditable()) {
        editCommentAsync(windowApi.getRepository(), comment);
      } else {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isRightSide(@NotNull ReviewRef reviewRef, @NotNull CommentSide side) {
    // Comments are placed on the right side only, and only when a review state exists.
    return side == CommentSide.RIGHT && getReviewState(reviewRef) != null;
  }

  @Override
  public String getName(@NotNull ReviewRef reviewRef) {
    return "Pull Request";
  }

  @Override
  public boolean isAvailable(@NotNull ReviewRef reviewRef) {
    return getReviewState(reviewRef) != null;
  }

  @Override
  public boolean isDiffAvailable(@NotNull ReviewRef windowApi, @NotNull RefName a, @Nullable RefName b) {
    if (getReviewState(windowApi) == null) {
      return false;
    }

    // A diff is offered only when the first ref is local; the second ref is not checked.
    return a.isLocal();
  }

  @Override
  public boolean applyDiffChange(@NotNull RepoSource windowApi, @NotNull RefName a, @Nullable RefName b) {
    ReviewState state = getReviewState(windowApi.getRepository());
    if (state == null) {
      return false;
    }

    // With no second ref the first one is opened.
    if (b == null) {
      b = a;
    }
    DiffOpener.open(windowApi.getRepository(), b, options, context);

    return true;
  }

  @Override
  public void paintLines(@NotNull RepoSource windowApi, @NotNull List lines, @NotNull LineView view, @NotNull LinePaintContext gc) {
    // Painting needs only a hosting connection, not a review state, because the painter uses the
    // connection's comment character settings.
    HostingConnection connection = dataContext.getConnection(windowApi.getRepository());
    if (connection == null) {
      return;
    }

    reviewPainter.paint(lines, view, connection.getConfig().getCommentCharProvider(), gc);
  }

  @Override
  @Nullable
  public List getInlineActions(@NotNull RepoSource windowApi, @NotNull CommitEntry pack) {
    return null;
  }

  @Override
  @Nullable
  public String getCommitUrl(@NotNull ReviewRef provider, @NotNull CommitEntry pack, @NotNull Set set) {
    return null;
  }

  @Override
  public boolean handleUrl(@NotNull ReviewRef side, @NotNull String text) throws GitException {
    ReviewState state = getReviewState(side);
    if (state == null) {
      return false;
    }

    if (text.startsWith("norterex://selectPullRequestVersion?")) {
      String param = text.substring("norterex://selectPullRequestVersion?".length());
      List<String> params = LineSplitter.split(param, ";", false);
      // The link has the form prefix, pull request id, ';', commit id, as written by
      // renderPullRequestVersions; the first part is parsed as a review id and the second as a
      // commit id.
      ReviewObjectId id = ReviewObjectId.parse(params.getFirst());
      ObjectId q = ObjectIds.parse(params.get(1));

      PullRequests pullRequests = state.getPullRequests();
      // When the id does not parse or no pull request matches, nothing is selected, but the link
      // still counts as handled.
      Object pr = id != null ? pullRequests.find(id, true) : null;
      if (pr != null) {
        // Marks the commit as the chosen version in the state, then asks the commit view to select
        // it.
        state.selectVersion(q);
        commandBus.post(new SelectCommitCommand(q, null, SelectionMode.SET));
      }
      return true;
    }

    return false;
  }

  @Override
  public boolean isReviewEnabled(@NotNull ReviewRef side) {
    return getReviewState(side) != null;
  }

  @Override
  public void addChangeListener(ReviewListener changeListener) {
    registerChangeListener(given -> changeListener.notifyChanged(PullRequestManager.this));
  }

  @Override
  public void addCommitListener(ReviewListener modelListener) {
    registerVersionListener(given -> modelListener.notifyChanged(PullRequestManager.this));
  }

  /**
   * Builds a repository source with an empty remote config only to look up the state; the change
   * is applied only when allowed and a state exists, and allowed is returned unchanged.
   */
  public final boolean applyCommentChange(@NotNull CommitGraph ch, boolean allowed) {
    RepoSource source = RepoSource.create(ch.getReviewRef(), RemoteConfig.empty());
    ReviewState state = reviewStore.get(source.getRepository());

    if (allowed && state != null) {
      state.apply(ch);
    }
    return allowed;
  }

  public boolean loadReview(@NotNull RepoSelection selection, @NotNull CommitMessageEditor manager, boolean refresh, boolean allowed) {
    // Returns false without firing the change listeners when review is not licensed.
    if (!context.getLicense().isReviewLicensed()) {
      return false;
    }

    CommitMessageEditor repository = manager;
    HostingConfig apiConfig = ReviewStorage.getConfig(repository);
    // A repository without a hosting config makes the result false; the change listeners are still
    // notified at the end.
    allowed &= apiConfig != null;
    if (apiConfig != null) {
      Set<ObjectId> visibleCommitIds = new HashSet<>();
      try {
        AuthorInfo currentUser = manager.getCurrentUser();
        // Loads every stored review object of the repository, with no filters given.
        Collection comments = ReviewStorage.loadObjects(null, null, null, Collections.emptySet(), null, repository);

        PeopleDirectory authorManager = PeopleDirectory.load(repository);
        ReviewContext reviewContext2 = new ReviewContext(authorManager);

        Set<RefCommit> additionalCommits = new HashSet<>();
        Map<RefName, ObjectId> refCommits = manager.getConfigReader().readRefs(false);
        for (RefName refName : refCommits.keySet()) {
          additionalCommits.add(new RefCommit(refCommits.get(refName), refName));
        }

        Set<ReviewObject> roots = new HashSet<>();
        // Order matters: extractSelfComments and extractReplies remove what they take from the
        // loaded collection, so buildCommentLookup below sees only the plain comments left over.
        Set<ReviewObject> selfComments = extractSelfComments(comments);
        roots.addAll(selfComments);
        Set<ReviewObject> replies = extractReplies(comments, roots);
        roots.addAll(replies);
        PullRequests pullRequests = PullRequests.create(roots, currentUser, additionalCommits, repository);

        ReviewState oldReviewState = reviewStore.get(selection.getCommitGraph());
        // The previous state's comments let buildCommentLookup reuse unchanged StoredComment
        // objects; on first load an empty map means every comment is built fresh.
        Map<ReviewObjectId, StoredComment> oldComments = oldReviewState != null ? oldReviewState.getComments() : new HashMap<ReviewObjectId, StoredComment>();

        Map<ReviewObjectId, StoredComment> allComments = buildCommentLookup(comments, oldComments);
        Map<ObjectId, List<ReviewComment>> commentMap = groupByRef(allComments.values(), authorManager, currentUser, reviewContext2);
        CommentThreads versionCommentThreads = buildThreads(allComments.values(), authorManager, currentUser, reviewContext2, oldReviewState != null ? oldReviewState.getCommentThreads() : null);
        // The new state is given visibleCommitIds while it is still empty; the loop below fills
        // it.
        ReviewState newReviewState = new ReviewState(pullRequests, visibleCommitIds, commentMap, versionCommentThreads, reviewContext2, allComments);

        Collection<PullRequest> pullRequests2 = pullRequests.getAll(true);
        for (PullRequest pr : pullRequests2) {
          // only the first available version of a pull request becomes visible
          boolean first = true;
          // Walks current and previous commits of each pull request; commits the repository does
          // not know are skipped.
          Collection<ObjectId> versionCommitIds = Sorting.union(pr.getCommits(), pr.getPreviousCommits());
          for (ObjectId visibleCommitId : versionCommitIds) {
            if (manager.getCommitInfo(visibleCommitId) == null) {
              continue;
            }
            // Only the first known commit in this order is marked visible; every known commit
            // still gets a version entry, so handleEvent can show the others when they are pinned.
            if (first) {
              first = false;
              visibleCommitIds.add(visibleCommitId);
            }

            CommitInfo commitLine = manager.getCommitInfo(visibleCommitId);
            PullRequestVersion versionItem = new PullRequestVersion(pr, commitLine);
            newReviewState.putVersion(visibleCommitId, versionItem);
          }
        }

        reviewStore.put(selection.getCommitGraph(), newReviewState);
      } catch (GitException e) {
        allowed = false;
        LOG.error(e.getMessage(), e);
      }
    }
    // Listeners are fired while holding the list's own lock, the same lock used when registering
    // them.
    synchronized (changeListeners) {
      changeListeners.fire(PullRequestManager.this);
    }

    return allowed;
  }

  public synchronized boolean isShowAllVersions() {
    return showAllVersions;
  }

  /**
   * The flag is written under this object's lock, released before the version listeners fire under
   * the list's lock, so listeners can call isShowAllVersions.
   */
  public void setShowAllVersions(boolean showAllVersions) {
    synchronized (this) {
      this.showAllVersions = showAllVersions;
    }
    synchronized (versionListeners) {
      versionListeners.fire(PullRequestManager.this);
    }
  }

  public void setCommandBus(CommandBus commandBus) {
    this.commandBus = commandBus;
  }

  @NotNull
  public static List buildPullRequestThreads(@NotNull PullRequests pullRequests, @NotNull Set<ReviewTreeItem> roots, ReviewContext reviewContext, boolean showAllVersions) {
    Map<ReviewObjectId, PullRequestItem> lookup = new HashMap<>();
    for (ReviewTreeItem item : roots) {
      if (item instanceof PullRequestItem) {
        lookup.put(((PullRequestItem)item).getPullRequest().getId(), (PullRequestItem)item);
      }
    }

    Collection<PullRequest> prs = new ArrayList<PullRequest>(pullRequests.getAll(true));
    // Unless all versions are shown, closed pull requests are dropped when they are neither the
    // user's own nor assigned to the user.
    prs.removeIf(pr -> !showAllVersions && pr.isClosed() && !pr.isOwn() && !pr.isAssigned());
    List<PullRequest> sorted = Sorting.sorted(prs, (Comparator<PullRequest>)(o1, o2) -> {
      // Sort keys, in order: closed flag with its comparison reversed, own, assigned, last update,
      // creation time, source branch name, target branch name, and finally the description
      // object's id name as the tie-break.
      int i = -Comparison.compare(o1.isClosed(), o2.isClosed());
      if (i != 0) return i;

      i = Comparison.compare(o1.isOwn(), o2.isOwn());
      if (i != 0) return i;

      i = Comparison.compare(o1.isAssigned(), o2.isAssigned());
      if (i != 0) return i;

      i = Comparison.compare(o1.getLastUpdate(), o2.getLastUpdate());
      if (i != 0) return i;

      i = Comparison.compare(o1.getCreated(), o2.getCreated());
      if (i != 0) return i;

      i = Comparison.compare(o1.getSourceBranch().getName(), o2.getSourceBranch().getName());
      if (i != 0) return i;

      i = Comparison.compare(o1.getTargetBranch().getName(), o2.getTargetBranch().getName());
      if (i != 0) return i;

      return Comparison.compare((Comparable)o1.getDescription().getId().getName(), (Comparable)o2.getDescription().getId().getName());
    });

    if (LOG.isDebugEnabled()) {
      LOG.debug("Pull requests:");
      for (PullRequest pr : sorted) {
        LOG.debug(pr.getId() + ";" + pr.getSourceBranch() + ";" + pr.getTargetBranch() + ";" + pr.getDescription() + ";" + pr.getStatus());
      }
    }

    List items = new ArrayList();
    for (PullRequest pr : sorted) {
      PullRequestItem item = lookup.get(pr.getId());
      if (item == null) {
        item = new PullRequestItem(pr, reviewContext);
      } else {
        item.setPullRequest(pr);
      }
      items.add(item);

      List replies = new ArrayList();
      // Existing child items are indexed by their comment so they can be reused for the same
      // comment.
      Map oldRepliesLookup = new HashMap();
      for (ReviewTreeNode reply : (List<ReviewTreeNode>)item.getChildren()) {
        if (reply instanceof PullRequestCommentItem) {
          oldRepliesLookup.put(((PullRequestCommentItem)reply).getComment(), (PullRequestCommentItem)reply);
        }
      }

      for (PullRequestComment comment : (List<PullRequestComment>)pr.getComments()) {
        PullRequestCommentItem reply = (PullRequestCommentItem)oldRepliesLookup.get(comment);
        // A child is recreated when it is new or its closed flag no longer matches the pull
        // request's; otherwise only its context is refreshed.
        if (reply == null || reply.isClosed() != pr.isClosed()) {
          reply = new PullRequestCommentItem(comment, pr.isClosed(), reviewContext);
        } else {
          reply.setContext(reviewContext);
        }
        replies.add(reply);
      }

      item.setChildren(replies);
    }

    return items;
  }

  private static boolean isVersionVisible(@NotNull PullRequest pr, @NotNull ObjectId commitId, @NotNull ReviewState state) {
    // A commit outside the pull request's current and previous commits never counts as visible,
    // even if pinned.
    if (!pr.getCommits().contains(commitId) && !pr.getPreviousCommits().contains(commitId)) {
      return false;
    }
    return state.getVisibleCommits().contains(commitId) || state.getPinnedCommits().contains(commitId);
  }

  @NotNull
  private static List collectCommentsForRef(@NotNull ObjectId commitId, @NotNull ReviewState state) {
    CommentThreads threads = state.getCommentThreads();
    List comments = new ArrayList();
    Set<UrlBuilder> versionIds = (Set<UrlBuilder>)threads.getVersions(commitId);
    for (UrlBuilder versionId : versionIds) {
      comments.addAll(threads.getComments(commitId, versionId));
    }
    return comments;
  }

  @NotNull
  private static List<ReviewComment> getUnmodifiableComments(@NotNull ObjectId commitId, @NotNull ReviewState state) {
    // The state's list is wrapped read-only; a commit without commit-level comments gets an empty
    // list.
    List<ReviewComment> comments = (List<ReviewComment>)state.getRefComments().get(commitId);
    if (comments == null) {
      return Collections.emptyList();
    } else {
      return Collections.unmodifiableList(comments);
    }
  }

  private void registerChangeListener(@NotNull ReviewListener hm) {
    synchronized (changeListeners) {
      changeListeners.add(hm);
    }
  }

  private void registerVersionListener(@NotNull ReviewListener hm) {
    synchronized (versionListeners) {
      versionListeners.add(hm);
    }
  }

  private static ChangeAction withDimmed(ChangeAction action, boolean dimmed) {
    // The action's enabled state is set directly from the flag.
    action.setEnabled(dimmed);
    return action;
  }

  @Nullable
  private synchronized ReviewState getReviewState(@NotNull ReviewRef reviewRef) {
    if (!context.getLicense().isReviewLicensed()) {
      return null;
    }
    return reviewStore.get(reviewRef);
  }

  private ChangeAction newAddCommentAction(@NotNull ObjectId q,
                                           @Nullable UrlBuilder objectId,
                                           @Nullable Integer lineNumber,
                                           @NotNull HostingConnection pack) {
    HostingConfig apiConfig = pack.getConfig();
    CommentCharProvider commentCharProvider = apiConfig.getCommentCharProvider();
    // The version and line number are null for a commit-level comment and set for a comment on a
    // file line.
    return new AddReviewCommentAction(PullRequestManager.this, Strings.localize("Add Review Comment"), q, objectId, lineNumber, commentCharProvider);
  }

  /**
   * Returns true when any person that the people directory finds mentioned in the given text has
   * the user's name or email; a null user or directory gives false.
   */
  private static boolean hasMatchingAuthor(@NotNull String email, @Nullable AuthorInfo user, @Nullable PeopleDirectory authorManager) {
    if (user != null && authorManager != null) {
      List<AuthorInfo> people = authorManager.findMentioned(email);
      for (AuthorInfo person : people) {
        if (!Objects.equals(person.getName(), user.getName()) && !Objects.equals(person.getEmail(), user.getEmail())) {
          continue;
        }
        return true;
      }
    }
    return false;
  }

  private void addComment(ObjectId q, @Nullable UrlBuilder objectId, @Nullable Integer lineNumber, @NotNull ReviewRef reviewRef) {
    // Only creates the dialog and attaches the listener; the listener carries the commit, version,
    // line and ref needed when the user submits.
    DialogResultHandler submitOption = options.getDialogHandler();
    CommentDialog dialog = CommentDialog.createAddDialog(CommitDialogs.getDialogParent(), submitOption);
    dialog.setListener(new AddCommentDialogListener(this, dialog, q, lineNumber, objectId, reviewRef, submitOption));
  }

  /**
   * Does nothing without a hosting connection; otherwise queues one command that deletes all the
   * given comments.
   */
  final void deleteCommentsAsync(ReviewRef reviewRef, List<StoredCommentRef> comments) {
    HostingConnection connection = dataContext.getConnection(reviewRef);
    if (connection == null) {
      return;
    }

    DialogResultHandler submitOption = options.getDialogHandler();
    options.getCommandQueue().submit(new DeleteCommentsCommand(this, reviewRef, submitOption, comments), new CommandDescription("Delete Comment"));
  }

  private void editCommentAsync(ReviewRef reviewRef, StoredCommentRef editableRef) {
    HostingConnection connection = dataContext.getConnection(reviewRef);
    if (connection == null) {
      return;
    }

    final StoredComment comment = editableRef.getComment();

    DialogResultHandler submitOption = options.getDialogHandler();
    // The dialog starts with the reference's current text; the listener receives the stored
    // comment to update.
    final CommentDialog dialog = CommentDialog.createEditDialog(CommitDialogs.getDialogParent(), submitOption);
    dialog.setText(editableRef.getText());
    dialog.setListener(new EditCommentDialogListener(this, dialog, reviewRef, submitOption, comment));
  }

  /**
   * Asks for confirmation in a dialog; the listener performs the deletion when the user confirms.
   */
  private void deleteCommentAsync(@NotNull ReviewRef reviewRef, StoredCommentRef editableRef) {
    HostingConnection connection = dataContext.getConnection(reviewRef);
    if (connection == null) {
      return;
    }

    final StoredComment comment = editableRef.getComment();

    DialogResultHandler submitOption = options.getDialogHandler();
    final CommentDialog dialog = CommentDialog.createDeleteDialog(CommitDialogs.getDialogParent(), submitOption);
    dialog.setListener(new DeleteCommentDialogListener(this, dialog, reviewRef, submitOption, comment));
  }

  private void renderPullRequestVersions(@NotNull ReviewRef reviewRef,
                                         @NotNull PullRequest pr,
                                         @NotNull RichTextBuilder doc,
                                         @NotNull ObjectId commitId,
                                         @NotNull ReviewContext reviewContext) {
    ReviewState state = getReviewState(reviewRef);
    if (state == null) {
      return;
    }

    HostingConnection connection = dataContext.getConnection(reviewRef);
    if (connection == null) {
      return;
    }

    doc.lineBreaks(2);
    // The header names source and target branch by short name and the pull request id, between the
    // style set by beginHeader and the reset after endHeader.
    TextStyle headerEntry = CommentRendering.beginHeader(doc, com.miratra.norterex.R.commentHeaderStyle, com.miratra.norterex.R.commentHeaderLinkStyle);

    doc.append("Pull request from ");
    doc.appendBold(pr.getSourceBranch().getShortName());
    doc.append(" to ");
    doc.appendBold(pr.getTargetBranch().getShortName());
    doc.append(" ('");
    doc.append(pr.getId().getName());
    doc.append("')");

    CommentRendering.endHeader(doc, headerEntry);
    doc.setStyle(null);
    doc.lineBreaks(1);

    ReviewTextRenderer.render(pr.getDescription().getBody(), doc, reviewContext);

    Map versions = state.getVersionItems();
    List<ObjectId> unknownVersions = new ArrayList<>();
    List<PullRequestVersion> currentVersions = new ArrayList<>();

    // All current commits are listed; a commit without a PullRequestVersion entry (not present in
    // the repository at load time) goes to the unknown list.
    for (ObjectId iCommitId : (List<ObjectId>)pr.getCommits()) {
      Object v = (Object)versions.get(iCommitId);
      if (!(v instanceof PullRequestVersion)) {
        unknownVersions.add(iCommitId);
        continue;
      }
      currentVersions.add((PullRequestVersion)v);
    }

    // Previous commits are listed only when they carry comments, commit-level or on file lines.
    for (ObjectId iCommitId : (List<ObjectId>)pr.getPreviousCommits()) {
      if (!hasComments(iCommitId, state)) {
        continue;
      }

      Object v = (Object)versions.get(iCommitId);
      if (!(v instanceof PullRequestVersion)) {
        unknownVersions.add(iCommitId);
        continue;
      }
      currentVersions.add((PullRequestVersion)v);
    }

    // Known versions are ordered by commit date. The section is skipped when there is at most one
    // known version and no unknown ones, since a single version needs no chooser.
    currentVersions.sort((wy1, wy2) -> Comparison.compare(wy1.getCommit().getDate(), wy2.getCommit().getDate()));
    if (currentVersions.size() <= 1 && unknownVersions.isEmpty()) {
      return;
    }

    doc.lineBreaks(2);
    doc.appendBold("Versions");
    TextStyle detailsEntry = new TextStyle("table.auxiliary.foregroundDark");

    for (PullRequestVersion version : currentVersions) {
      CommitInfo commit = version.getCommit();
      ObjectId q = (ObjectId)Check.notNull(commit.getId());
      Date refreshTime = commit.getDate();

      doc.lineBreaks(1);
      doc.append("\u2022 ");

      // The version being viewed is written in bold; each other version is a link that handleUrl
      // turns into a selection of that commit.
      if (Objects.equals(q, commitId)) {
        doc.appendBold(ObjectIds.shortName(q));
      } else {
        doc.appendLink(ObjectIds.shortName(q), "norterex://selectPullRequestVersion?" + pr.getId() + ";" + q.getName());
      }

      if (refreshTime != null) {
        doc.append(" from ", detailsEntry);
        doc.append(context.getFormatting().getDateTimeFormat().format(refreshTime));
      }

      doc.append(" by ", detailsEntry);
      String userName = commit.getAuthorName();
      String email = commit.getAuthorEmail();

      // The author is linked by name when name and email exist, by email when only that exists,
      // shown as plain text when only the name exists, and shown as unknown otherwise.
      if (userName != null && email != null) {
        doc.appendLink(userName, "norterex://mailto?" + email);
      } else if (email != null) {
        doc.appendLink(email, "norterex://mailto?" + email);
      } else if (userName != null) {
        doc.append(userName);
      } else {
        doc.appendItalic("<unknown>");
      }
    }

    // Unknown versions come after the known ones, unsorted, with a hint to pull the source branch.
    for (ObjectId sha1 : unknownVersions) {
      doc.lineBreaks(1);
      doc.append("\u2022 ");
      doc.append(ObjectIds.shortName(sha1));
      doc.append(" (not yet pulled or not present anymore, try pulling branch ", detailsEntry);
      doc.append(pr.getSourceBranch().getShortName());
      doc.append(")", detailsEntry);
    }
  }

  private void renderComment(@NotNull PullRequestComment comment, @NotNull RichTextBuilder doc, @NotNull ReviewContext reviewContext) {
    doc.setStyle(new TextStyle(StyleKeys.COMMENT_HEADER));
    PullRequestCommentItem.renderHeader(comment, doc, context.getFormatting());
    doc.setStyle(null);

    doc.lineBreaks(1);

    ReviewTextRenderer.render(comment.getBody(), doc, reviewContext);
  }

  /**
   * Moves every object that parses as a pull request out of the given collection into the returned
   * set, so the collection must be modifiable.
   */
  private static Set<ReviewObject> extractSelfComments(@NotNull Collection<ReviewObject> comments) {
    Set<ReviewObject> commentList = new HashSet<>();

    Iterator<ReviewObject> iterator = comments.iterator();
    while (iterator.hasNext()) {
      ReviewObject anchor = iterator.next();
      if (PullRequestObjects.parse(anchor) == null) {
        continue;
      }

      iterator.remove();
      commentList.add(anchor);
    }
    return commentList;
  }

  @NotNull
  private static Map<ReviewObjectId, StoredComment> buildCommentLookup(@NotNull Collection<ReviewObject> comments, @NotNull Map<ReviewObjectId, StoredComment> oldCommentLookup) {
    Map<ReviewObjectId, StoredComment> list = new HashMap<>();

    for (ReviewObject comment : comments) {
      ReviewObjectId id = comment.getId();
      // Object ids are expected to be unique within the loaded collection.
      Check.isTrue(!list.containsKey(id));

      StoredComment oldLine = oldCommentLookup.get(id);
      StoredComment line = null;
      if (oldLine != null && Objects.equals(oldLine.getSource(), comment)) {
        line = oldLine;
      } else {
        line = StoredComment.fromObject(comment);
      }
      if (line == null) {
        continue;
      }
      list.put(id, line);
    }
    return list;
  }

  /**
   * Moves every object that parses as a reply to one of the given pull request roots out of the
   * collection; the roots are matched by id.
   */
  private static Set<ReviewObject> extractReplies(@NotNull Collection<ReviewObject> comments, @NotNull Set<ReviewObject> commentList) {
    Set<ReviewObjectId> commentList2 = new HashSet<>();
    for (ReviewObject comment : commentList) {
      commentList2.add(comment.getId());
    }

    Set<ReviewObject> replies = new HashSet<>();
    Iterator<ReviewObject> iterator = comments.iterator();
    while (iterator.hasNext()) {
      ReviewObject comment = iterator.next();
      if (PullRequestReplies.parse(comment, commentList2) == null) {
        continue;
      }

      iterator.remove();
      replies.add(comment);
    }
    return replies;
  }

  @NotNull
  private static Map<ObjectId, List<ReviewComment>> groupByRef(@NotNull Collection<StoredComment> allComments, @NotNull PeopleDirectory authorManager, @Nullable AuthorInfo user, @NotNull ReviewContext reviewContext2) {
    Map<ObjectId, List<ReviewComment>> commentMap = new HashMap<>();

    for (StoredComment refComment : allComments) {
      if (refComment.getFile() != null) {
        continue;
      }

      List<ReviewComment> comments = commentMap.computeIfAbsent((ObjectId)Check.notNull(refComment.getTarget().getCommitId()), key -> new ArrayList<>());
      List<String> reviewers = getReviewerNames(refComment, authorManager);
      boolean isNew = isAuthoredBy(refComment, user);
      boolean isInResolveScope = hasMatchingAuthor(refComment.getText(), user, authorManager);
      // The own flag is passed twice, once in each of two argument positions.
      StoredRefComment wrappedComment = new StoredRefComment(refComment, reviewers, isNew, isInResolveScope, isNew, reviewContext2);
      comments.add(wrappedComment);
    }

    return commentMap;
  }

  @NotNull
  private static CommentThreads buildThreads(@NotNull Collection<StoredComment> allComments,
                                             @NotNull PeopleDirectory authorManager,
                                             @Nullable AuthorInfo user,
                                             ReviewContext reviewContext2,
                                             @Nullable CommentThreads oldCommentThreads) {
    CommentThreads threads = new CommentThreads();

    // only comments attached to a line of a file
    List<StoredComment> replies = new ArrayList<>();
    for (StoredComment refComment : allComments) {
      if (refComment.getFile() == null || refComment.getLine() == null) {
        continue;
      }

      replies.add(refComment);
    }
    if (replies.isEmpty()) {
      return threads;
    }

    MultiMap comments = MultiMap.create();
    for (StoredComment rawComment : replies) {
      List<String> reviewers = getReviewerNames(rawComment, authorManager);
      boolean isNew = isAuthoredBy(rawComment, user);
      boolean isInResolveScope = hasMatchingAuthor(rawComment.getText(), user, authorManager);
      // An old wrapper is reused only when the own and mentioned flags computed now still match,
      // so changed user data gives a new wrapper.
      StoredLineComment comment = oldCommentThreads != null ? (StoredLineComment)oldCommentThreads.lineComments.get(rawComment) : null;
      if (comment == null || comment.isOwn() != isNew || comment.isMentioned() != isInResolveScope) {
        comment = new StoredLineComment(rawComment, reviewers, isNew, isInResolveScope, isNew, reviewContext2);
      }
      threads.lineComments.put(rawComment, comment);

      comments.put(rawComment.getId(), comment);
    }

    MultiMap openComments = MultiMap.create();
    for (ReviewObjectId id : (Set<ReviewObjectId>)comments.keySet()) {
      Set<StoredLineComment> comments1 = (Set<StoredLineComment>)comments.get(id);

      for (StoredLineComment comment : comments1) {
        ReviewObjectId inReplyToId = comment.getComment().getInReplyTo();
        if (inReplyToId == null) {
          // Top-level comments go straight into their thread list, created on demand by the true
          // argument, which is kept sorted by the line comment order.
          List<StoredLineComment> threadComments = (List<StoredLineComment>)Check.notNull(threads.getComments(comment.getCommitId(), (UrlBuilder)Check.notNull(comment.getVersion()), true));
          threadComments.add(comment);
          threadComments.sort(LineCommentOrder.COMPARATOR);
        } else {
          Set<StoredLineComment> parents = (Set<StoredLineComment>)comments.get(inReplyToId);
          // A reply whose parent id matches no comment or more than one is logged and not placed
          // in any thread list.
          if (parents.size() != 1) {
            LOG.warn("No unique in-reply-to comment " + inReplyToId + " for " + comment.getComment().getId() + " not found.");
            continue;
          }

          StoredLineComment parent = parents.iterator().next();
          comment.setParent(parent);
          openComments.put(parent, comment);
        }
      }
    }

    // insert replies after their parents until no more parent can be found in a thread
    while (!openComments.isEmpty()) {
      boolean progress = false;
      // Iterates over a copy of the keys because removeAll changes the map inside the loop.
      for (StoredLineComment parent : new HashSet<StoredLineComment>((Set<StoredLineComment>)openComments.keySet())) {
        List<StoredLineComment> threadComments = (List<StoredLineComment>)Check.notNull(threads.getComments(parent.getCommitId(), (UrlBuilder)Check.notNull(parent.getVersion()), true));
        int index = threadComments.indexOf(parent);
        if (index < 0) {
          continue;
        }

        List<StoredLineComment> orderedReplies = Sorting.sorted(openComments.get(parent), LineCommentOrder.COMPARATOR);
        openComments.removeAll(parent);
        progress = true;

        threadComments.addAll(index + 1, orderedReplies);
      }
      // Stops when a whole pass placed nothing, which prevents an endless loop for parents that
      // never appear in a thread.
      if (!progress) {
        break;
      }
    }

    if (!openComments.isEmpty()) {
      LOG.warn("Some comments could not be attached to their parents -- attaching them to the end of the line now.");
      // Replies still left over are appended at the end of their own thread list, parents taken in
      // line comment order.
      for (StoredLineComment parent : (List<StoredLineComment>)Sorting.sorted(openComments.keySet(), LineCommentOrder.COMPARATOR)) {
        for (StoredLineComment comment : (Set<StoredLineComment>)openComments.get(parent)) {
          List<StoredLineComment> threadComments = (List<StoredLineComment>)Check.notNull(threads.getComments(comment.getCommitId(), (UrlBuilder)Check.notNull(comment.getVersion()), true));
          threadComments.add(comment);
        }
      }
    }

    return threads;
  }

  private static boolean isAuthoredBy(@NotNull StoredComment comment, @Nullable AuthorInfo user) {
    if (user == null) {
      return false;
    }
    String userName = user.getName();
    String email = user.getEmail();

    AuthorInfo author = comment.getAuthor();
    // Both name and email must equal the user's; a null user never matches.
    return Objects.equals(author.getName(), userName) && Objects.equals(author.getEmail(), email);
  }

  private static List<String> getReviewerNames(@NotNull StoredComment comment, @NotNull PeopleDirectory authorManager) {
    List<String> reviewers = new ArrayList<>();
    // The reviewer names are the names of all people the directory finds mentioned in the comment
    // text.
    List<AuthorInfo> people = authorManager.findMentioned(comment.getText());
    for (AuthorInfo person : people) {
      reviewers.add(person.getName());
    }
    return reviewers;
  }

  @NotNull
  private static List<PullRequest> getPullRequestsFor(@NotNull ObjectId commitId, @NotNull PullRequests pullRequests) {
    List<PullRequest> prs = new ArrayList<>();
    Collection<PullRequest> allPullRequests = pullRequests.getAll(true);
    for (PullRequest pr : allPullRequests) {
      // Includes pull requests that have the commit as a current or previous version, ordered by
      // the pull request comparator.
      if (!pr.getCommits().contains(commitId) && !pr.getPreviousCommits().contains(commitId)) {
        continue;
      }
      prs.add(pr);
    }
    prs.sort(PullRequestOrder.COMPARATOR);
    return prs;
  }

  private static int getDepth(StoredLineComment wrapper) {
    StoredLineComment parent = wrapper.getParent();
    if (parent == null) {
      return 0;
    }
    // Recurses up the parent chain, adding 20 pixels per level; a top-level comment has depth 0.
    return 20 + getDepth(parent);
  }

  private static boolean hasComments(ObjectId commitId, @NotNull ReviewState state) {
    // True when the commit has at least one commit-level comment or any line comment thread.
    List list = (List)state.getRefComments().get(commitId);
    if (list != null && list.size() > 0) {
      return true;
    }
    return state.getCommentThreads().getCommitIds().contains(commitId);
  }
}
