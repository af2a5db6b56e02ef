/*
 * Routes review and pull-request requests for a repository to one handler, chosen per repository
 * path. acceptGraph and acceptRef build a RepoSource and ask PathResolver which site it maps to.
 * applyCandidate then offers the ref to the providers and to the fallback PullRequestManager, and
 * stores whichever accepts in pathCache under the ref's path. Most other methods look that path up
 * through findHandler and forward the call. When nothing is cached they return a neutral default:
 * null, false, an empty list or a fixed name. Provider events are re-fired to the two listener
 * hubs with this dispatcher as the source.
 */
package norterex;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryDispatcher implements CommitFilter, DelegateHandler {
   /**
    * Fallback manager; it is offered the ref with the caller's contextFlag only when PathResolver
    * resolves no site for the source.
    */
   private final PullRequestManager context;
   /**
    * Fixed-size list view over the constructor's providers array. Its order decides the winner in
    * applyCandidate: the first provider whose config matches and whose callback accepts.
    */
   private final List listeners;
   private final ListenerList changeHub;
   private final ListenerList commitHub;
   /**
    * Maps a repository Path to the provider or manager that accepted it. Every read and write
    * synchronizes on the map itself, because HashMap is not thread-safe.
    */
   private final Map pathCache;
   private final PathResolver resolver;

   public RepositoryDispatcher(PullRequestManager context, AppContext appContext, PullRequestProvider... providers) {
      this.changeHub = new ListenerList();
      this.commitHub = new ListenerList();
      this.pathCache = new HashMap();
      this.resolver = new PathResolver(appContext);
      this.context = context;
      this.listeners = Arrays.asList(providers);

      // Each provider gets two listeners, one firing commitHub and one firing changeHub, both with
      // this dispatcher as source. The provider's event object is not passed on.
      for (PullRequestProvider provider : providers) {
         provider.addListener((event) -> {
            this.commitHub.fire(this);
         });
      }

      for (PullRequestProvider provider : providers) {
         provider.addListener((event) -> {
            this.changeHub.fire(this);
         });
      }

   }

   @Override
   public boolean acceptGraph(@NotNull CommitGraph graph, boolean contextFlag) {
      // GitException from resolving the remote config is wrapped in UnknownTypeException, because
      // acceptGraph declares no checked exception.
      try {
         ReviewRef ref = graph.getReviewRef();
         RemoteConfig remoteConfig = this.resolver.getRemoteConfig(ref);
         GraphAcceptor acceptor = new GraphAcceptor(this, graph);
         return this.applyCandidate(ref, remoteConfig, contextFlag, acceptor);
      } catch (GitException e) {
         throw new UnknownTypeException(e);
      }
   }

   @Override
   public boolean acceptRef(@NotNull RepoSelection selection, @NotNull CommitMessageEditor editor, boolean acceptorFlag, boolean contextFlag) {
      ReviewRef ref = selection.getCommitGraph();
      // Unlike acceptGraph, the remote config comes from the editor rather than from PathResolver,
      // so no GitException has to be handled here.
      RemoteConfig remoteConfig = RemoteConfig.ofRepository(editor);
      SelectionAcceptor acceptor = new SelectionAcceptor(this, selection, editor, acceptorFlag);
      return this.applyCandidate(ref, remoteConfig, contextFlag, acceptor);
   }

   @Override
   public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink sink) {
      // Does nothing until acceptGraph or acceptRef has cached an accepting handler for this
      // selection's path.
      DelegateHandler handler = this.findHandler(selection.getCommitGraph());
      if (handler != null) {
         handler.handleEvent(selection, sink);
      }

   }

   @Override
   @Nullable
   public MatchResult resolveMatch(@NotNull ReviewRef ref, @NotNull MatchSpec request) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.resolveMatch(ref, request) : null;
   }

   @Override
   @Nullable
   public TargetResult resolveTarget(@NotNull ReviewRef ref, @NotNull TargetSpec key) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.resolveTarget(ref, key) : null;
   }

   @Override
   @NotNull
   public final List getReviewItems(@NotNull ReviewRef ref, @NotNull Set set, @NotNull Filter filter, @NotNull Set otherSet) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getReviewItems(ref, set, filter, otherSet) : Collections.emptyList();
   }

   @Override
   public final void attachReviewItems(@NotNull ReviewRef ref, @NotNull List items, @NotNull TabItemSink sink) {
      DelegateHandler handler = this.findHandler(ref);
      if (handler != null) {
         handler.attachReviewItems(ref, items, sink);
      }

   }

   @Override
   public DetailProvider getRequestProvider(@NotNull ReviewRef ref, @NotNull ReviewTreeNode request, @NotNull Set set, @NotNull Set otherSet) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getRequestProvider(ref, request, set, otherSet) : null;
   }

   @Override
   public final void clearReviewItems(@NotNull ReviewTabs change) {
      DelegateHandler handler = this.findHandler(change.getReviewRef());
      if (handler != null) {
         handler.clearReviewItems(change);
      }

   }

   @Override
   public String getName(@NotNull ReviewRef ref) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getName(ref) : "Pull Request";
   }

   @Override
   public boolean isRightSide(@NotNull ReviewRef ref, @NotNull CommentSide side) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.isRightSide(ref, side);
   }

   @Override
   @NotNull
   public List getAllComments(@NotNull ReviewRef ref) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getAllComments(ref) : Collections.emptyList();
   }

   @Override
   @NotNull
   public List getRefComments(@NotNull ReviewRef ref, @NotNull ObjectId id) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getRefComments(ref, id) : Collections.emptyList();
   }

   @Override
   public void renderComments(@NotNull ReviewRef ref, @NotNull ObjectId id, @NotNull RichTextBuilder index) {
      DelegateHandler handler = this.findHandler(ref);
      if (handler != null) {
         handler.renderComments(ref, id, index);
      }

   }

   @Override
   @Nullable
   public String getEditableText(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.getEditableText(ref, comment) : null;
   }

   @Override
   public boolean isReviewRef(@NotNull ReviewRef ref, @NotNull ObjectId id) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.isReviewRef(ref, id);
   }

   @Override
   public boolean tryOpenReview(@NotNull ReviewRef ref, @NotNull ObjectId id) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.tryOpenReview(ref, id);
   }

   @Override
   public boolean editComment(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.editComment(ref, comment);
   }

   @Override
   public boolean isDeletable(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.isDeletable(ref, comment);
   }

   @Override
   public boolean deleteItem(@NotNull ReviewRef ref, @NotNull CommentRef comment) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.deleteItem(ref, comment);
   }

   @Override
   @NotNull
   public List createAddCommentAction(@NotNull ReviewRef ref, @NotNull CommitEntry factory) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null ? handler.createAddCommentAction(ref, factory) : Collections.emptyList();
   }

   @Override
   public boolean deleteComments(@NotNull ReviewRef ref, @NotNull List comments) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.deleteComments(ref, comments);
   }

   @Override
   public void addChangeListener(@NotNull ReviewListener listener) {
      this.changeHub.add(listener);
   }

   @Override
   public void addCommitListener(@NotNull ReviewListener listener) {
      this.commitHub.add(listener);
   }

   @Override
   @NotNull
   public List getPreviewActions(@NotNull PreviewInput request, @NotNull CommentSide side) {
      DelegateHandler handler = this.findHandler(request.getReviewRef());
      return handler != null ? handler.getPreviewActions(request, side) : Collections.emptyList();
   }

   @Override
   public boolean paintComment(@NotNull ReviewRef ref, int x, int y, int width, CommentView row, GC gc, PaintContext paintContext) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.paintComment(ref, x, y, width, row, gc, paintContext);
   }

   /**
    * Methods that take a RepoSource key the lookup on source.getRepository(), so they find a
    * handler only for a repository whose path was accepted earlier.
    */
   @Override
   public boolean openComment(@NotNull RepoSource source, @NotNull CommentView row) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      return handler != null && handler.openComment(source, row);
   }

   @Override
   public boolean toggleComment(@NotNull RepoSource source, @NotNull CommentView row, @NotNull MenuBuilder menuContext) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      return handler != null && handler.toggleComment(source, row, menuContext);
   }

   @Override
   public boolean addPreviewCreateAction(@NotNull RepoSource source, @NotNull Object item, int x, int y, @NotNull MenuBuilder menuContext, boolean flag) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      return handler != null && handler.addPreviewCreateAction(source, item, x, y, menuContext, flag);
   }

   @Override
   public boolean isAvailable(@NotNull ReviewRef ref) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.isAvailable(ref);
   }

   @Override
   public boolean isDiffAvailable(@NotNull ReviewRef ref, @NotNull RefName from, @Nullable RefName to) {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.isDiffAvailable(ref, from, to);
   }

   @Override
   public boolean applyDiffChange(@NotNull RepoSource source, @NotNull RefName from, @Nullable RefName to) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      return handler != null && handler.applyDiffChange(source, from, to);
   }

   @Override
   public void paintLines(@NotNull RepoSource source, @NotNull List lines, @NotNull LineView builder, @NotNull LinePaintContext items) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      if (handler != null) {
         handler.paintLines(source, lines, builder, items);
      }

   }

   @Override
   @Nullable
   public List getInlineActions(@NotNull RepoSource source, @NotNull CommitEntry factory) {
      DelegateHandler handler = this.findHandler(source.getRepository());
      return handler != null ? handler.getInlineActions(source, factory) : null;
   }

   /**
    * Returns null when no handler is cached for commitRef's path.
    */
   @Override
   public String getCommitUrl(@NotNull ReviewRef commitRef, @NotNull CommitEntry factory, @NotNull Set set) {
      DelegateHandler handler = this.findHandler(commitRef);
      return handler != null ? handler.getCommitUrl(commitRef, factory, set) : null;
   }

   /**
    * A GitException from the handler propagates unchanged; with no handler, the url is reported as
    * not handled.
    */
   @Override
   public boolean handleUrl(@NotNull ReviewRef ref, @NotNull String url) throws GitException {
      DelegateHandler handler = this.findHandler(ref);
      return handler != null && handler.handleUrl(ref, url);
   }

   /**
    * Returns null until a ref with the same path has been accepted, and again after a later round
    * in which no candidate accepts.
    */
   @Nullable
   public DelegateHandler getHandler(@NotNull ReviewRef ref) {
      return this.findHandler(ref);
   }

   // Lets the provider matching the resolved site, or else the default manager, accept the ref;
   // all others are called without a match, and the chosen one is remembered for the ref's path.
   private boolean applyCandidate(@NotNull ReviewRef ref, @NotNull RemoteConfig remoteConfig, boolean contextFlag, @NotNull AcceptCallback callback) {
      // Stays null when no candidate accepts. It is compared by identity below, so every candidate
      // except the chosen one gets a follow-up call.
      Object selected = null;
      RepoSource source = RepoSource.create(ref, remoteConfig);
      CacheRequest request = this.resolver.resolve(source);
      Iterator iterator;
      PullRequestProvider provider;
      // Example: if the resolver maps the source to provider B's config and B's callback returns
      // true, B is chosen even if provider A before it would also accept. A provider whose config
      // matches but which refuses is passed over, and the loop goes on. When a site is found, the
      // manager is never offered contextFlag.
      if (request != null) {
         iterator = this.listeners.iterator();

         while (iterator.hasNext()) {
            provider = (PullRequestProvider) iterator.next();
            if (provider.getConfig() == request.first && callback.apply(provider, (SiteIndex) request.second)) {
               selected = provider;
               break;
            }
         }
      } else if (callback.apply(this.context, contextFlag)) {
         selected = this.context;
      }

      // Every provider except the selected one is called again with a null site index, including
      // any that already refused in the loop above.
      iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         provider = (PullRequestProvider) iterator.next();
         if (provider != selected) {
            callback.apply(provider, null);
         }
      }

      // Unless it was selected, the manager is called with false, even if it already refused when
      // offered contextFlag above.
      if (this.context != selected) {
         callback.apply(this.context, false);
      }

      // When nothing accepts, any earlier entry is removed, so later lookups for this path return
      // null instead of an old handler.
      synchronized (this.pathCache) {
         Path path = ref.getPath();
         if (selected != null) {
            this.pathCache.put(path, selected);
         } else {
            this.pathCache.remove(path);
         }
      }

      // Always returns true whatever the outcome; the choice shows only through pathCache and
      // findHandler.
      return true;
   }

   /**
    * Lookup is by ref.getPath(), so refs with equal paths share one handler. The cached object is
    * cast to DelegateHandler, so whatever was stored must implement it or a ClassCastException is
    * thrown.
    */
   @Nullable
   private DelegateHandler findHandler(@NotNull ReviewRef ref) {
      DelegateHandler handler;
      synchronized (this.pathCache) {
         handler = (DelegateHandler) this.pathCache.get(ref.getPath());
      }

      return handler;
   }
}
