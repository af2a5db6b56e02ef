/*
 * Holds one immutable version of a repository model: each factory builds a new instance from an
 * existing one, copying every field it does not replace and advancing the version with next(). The
 * ModelState made by create passes unchanged into every derived version, so views, observers and
 * disposal reached through any version act on one shared object. Calls follow an order: create,
 * then withRepoPaths, which clears config, context and filter, before rebuild may attach a config
 * whose id matches the paths. Null checks throw IllegalArgumentException for arguments and
 * IllegalStateException for returned values.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepoModel {

   /**
    * Roots limited to local and main branches, with the other three arguments passed as null.
    */
   public static final GraphRoots DEFAULT_FILTER = GraphRoots.create(BranchScope.localAndMainBranches, null, null, null);

   @NotNull
   private final Path path;
   @Nullable
   private final RepoPaths repoPaths;
   @Nullable
   private final CommentCharProvider repoConfig;
   /**
    * Set only through rebuild or withContext; withRepoPaths drops it back to null.
    */
   @Nullable
   private final GraphBundle repoContext;
   /**
    * Survives withRepoPaths and is replaced only through rebuild.
    */
   @Nullable
   private final RepoSnapshot snapshot;
   /**
    * Dropped by withRepoPaths and set only through rebuild.
    */
   @Nullable
   private final ModelResult filter;
   /**
    * The one field every factory copies unchanged, so all versions descended from a single create
    * call share it.
    */
   @NotNull
   private final ModelState state;
   @Nullable
   private final RefSnapshot remote;
   @Nullable
   private final LogSpec index;
   @Nullable
   private final ReflogInfo log;
   @NotNull
   private final StashSpec flags;
   @NotNull
   private final ViewState policy;
   @NotNull
   private final ProviderStateMerger provider;
   @NotNull
   private final CiStateMerger ci;
   /**
    * Each derived copy calls next() on it, so the parent serial names the version that was
    * replaced.
    */
   @NotNull
   private final ModelVersion version;
   /**
    * Replaced by factories that take a listener; withProvider and withCi keep the current one.
    */
   @NotNull
   private final ModelListener listener;

   /**
    * Starts a model with only the path, a fresh ModelState, the INITIAL flags, policy, provider
    * and ci values and a first version whose parent is -1; all nullable fields begin as null.
    */
   public static RepoModel create(@NotNull Path path, @NotNull ModelListener listener) {
      // A null here ends in $$$reportNull$$$0, which throws IllegalArgumentException naming the
      // argument position, 0 for path.
      if (path == null) $$$reportNull$$$0(0);
      if (listener == null) $$$reportNull$$$0(1);
      return new RepoModel(
         path, null, null, null,
         null, null, new ModelState(),
         null, null, null,
         StashSpec.INITIAL, ViewState.INITIAL, ProviderStateMerger.INITIAL, CiStateMerger.INITIAL,
         ModelVersion.create(), listener
      );
   }

   /**
    * Installs new paths and drops the config, context and filter, while keeping the snapshot,
    * remote, index, log and the merger values; rebuild throws on a config until this has run.
    */
   public static RepoModel withRepoPaths(@NotNull RepoModel model, @NotNull RepoPaths repoPaths, @NotNull ModelListener listener) {
      if (model == null) $$$reportNull$$$0(2);
      if (repoPaths == null) $$$reportNull$$$0(3);
      if (listener == null) $$$reportNull$$$0(4);
      return new RepoModel(
         model.path,
         repoPaths,
         null,
         null,
         model.snapshot,
         null,
         model.state,
         model.remote,
         model.index,
         model.log,
         model.flags,
         model.policy,
         model.provider,
         model.ci,
         model.version.next(),
         listener
      );
   }

   /**
    * Any null argument keeps the model's current value, so callers pass only what changed;
    * repoPaths and state can't change here, and a null listener is rejected by the constructor.
    */
   public static RepoModel rebuild(
      @NotNull RepoModel model,
      @Nullable CommentCharProvider repoConfig,
      @Nullable ModelResult filter,
      @Nullable GraphBundle context,
      @Nullable RepoSnapshot snapshot,
      @Nullable RefSnapshot remote,
      @Nullable StashSpec flags,
      @Nullable ViewState policy,
      @Nullable LogSpec index,
      @Nullable ReflogInfo log,
      @Nullable ProviderStateMerger provider,
      @Nullable CiStateMerger ci,
      ModelListener listener
   ) {
      if (model == null) $$$reportNull$$$0(5);
      // A context is accepted only with a snapshot in the same call: rebuild(m, null, null, ctx,
      // null, ...) fails this check even when m already holds a snapshot.
      Check.isTrue(context == null || snapshot != null);
      RepoPaths repoPaths = model.repoPaths;
      if (repoConfig != null) {
         // A config can only be attached once paths are known; the exception text includes the
         // model's toString.
         if (repoPaths == null) {
            throw new ApiException("repoPaths.2", "model=" + model);
         }

         // The config must report the same id as the stored paths.
         Check.isTrue(Objects.equals(repoConfig.getId(), repoPaths.getId()));
      }

      return new RepoModel(
         model.path,
         repoPaths,
         repoConfig != null ? repoConfig : model.repoConfig,
         context != null ? context : model.repoContext,
         snapshot != null ? snapshot : model.snapshot,
         filter != null ? filter : model.filter,
         model.state,
         remote != null ? remote : model.remote,
         index != null ? index : model.index,
         log != null ? log : model.log,
         flags != null ? flags : model.flags,
         policy != null ? policy : model.policy,
         provider != null ? provider : model.provider,
         ci != null ? ci : model.ci,
         model.version.next(),
         listener
      );
   }

   /**
    * Swaps the graph context and the remote snapshot, keeping either when null; unlike rebuild it
    * does not require a snapshot alongside the context.
    */
   public static RepoModel withContext(@NotNull RepoModel model, @Nullable GraphBundle context, @Nullable RefSnapshot remote, @NotNull ModelListener listener) {
      if (model == null) $$$reportNull$$$0(6);
      if (listener == null) $$$reportNull$$$0(7);
      return new RepoModel(
         model.path,
         model.repoPaths,
         model.repoConfig,
         context != null ? context : model.repoContext,
         model.snapshot,
         model.filter,
         model.state,
         remote != null ? remote : model.remote,
         model.index,
         model.log,
         model.flags,
         model.policy,
         model.provider,
         model.ci,
         model.version.next(),
         listener
      );
   }

   /**
    * Replaces only the provider state and reuses the model's own listener.
    */
   public static RepoModel withProvider(@NotNull RepoModel model, @NotNull ProviderStateMerger provider) {
      if (model == null) $$$reportNull$$$0(8);
      if (provider == null) $$$reportNull$$$0(9);
      return new RepoModel(
         model.path,
         model.repoPaths,
         model.repoConfig,
         model.repoContext,
         model.snapshot,
         model.filter,
         model.state,
         model.remote,
         model.index,
         model.log,
         model.flags,
         model.policy,
         provider,
         model.ci,
         model.version.next(),
         model.listener
      );
   }

   /**
    * Replaces only the ci state and, like withProvider, reuses the model's listener.
    */
   public static RepoModel withCi(@NotNull RepoModel model, @NotNull CiStateMerger ci) {
      if (model == null) $$$reportNull$$$0(10);
      if (ci == null) $$$reportNull$$$0(11);
      return new RepoModel(
         model.path,
         model.repoPaths,
         model.repoConfig,
         model.repoContext,
         model.snapshot,
         model.filter,
         model.state,
         model.remote,
         model.index,
         model.log,
         model.flags,
         model.policy,
         model.provider,
         ci,
         model.version.next(),
         model.listener
      );
   }

   // Keeps the given filter when it already resolves to exactly the requested refs.
   public static FocusSpec withFilter(@NotNull FocusSpec filter, @NotNull Set refs, boolean forceReload, @NotNull RepoModel model) {
      if (filter == null) $$$reportNull$$$0(12);
      if (refs == null) $$$reportNull$$$0(13);
      if (model == null) $$$reportNull$$$0(14);
      // With refs {a}, a filter with no entries and a snapshot where it resolves to {a}, the
      // filter itself is returned; an empty refs set, any entries, or a model without a snapshot
      // (which resolves everything to the empty set) produce a new spec carrying refs and
      // forceReload.
      return refs.size() < 1 || !filter.getEntries().isEmpty() || !Objects.equals(model.filterFor(filter), refs)
         ? FocusSpec.withRefs(filter, refs, forceReload)
         : filter;
   }

   /**
    * First applies an all-branches filter under the provider root, then attaches a ProviderBinding
    * to the node whose id matches each entry's repo; entries with no repo entry or no matching
    * node are skipped.
    */
   public static void bindProvider(CommitGraph graph, ProviderStateMerger provider, boolean forceReload) {
      FocusFilter filter = new FocusFilter(FilterKind.BRANCHES, FocusFilter.all());
      graph.applyFilter(ProviderRoot.get(), filter, forceReload, FilterMode.DEFAULT);

      for (ProviderEntry entry : (List<ProviderEntry>) provider.getStates()) {
         RepoEntry repo = entry.getRepoEntry();
         if (repo != null) {
            ProviderNode node = graph.findNode(repo.getId());
            if (node != null) {
               node.addListener(new ProviderBinding(entry));
            }
         }
      }
   }

   /**
    * Returns an empty immutable set while no filter result is held, for example right after create
    * or withRepoPaths.
    */
   public static Set getFilterSet(@NotNull RepoModel model) {
      if (model == null) $$$reportNull$$$0(15);
      ModelResult filter = model.filter;
      return filter != null ? filter.getRefs() : Set.of();
   }

   /**
    * Rejects null for the eight fields marked non-null; nullable fields are stored exactly as
    * given.
    */
   private RepoModel(
      @NotNull Path path,
      @Nullable RepoPaths repoPaths,
      @Nullable CommentCharProvider repoConfig,
      @Nullable GraphBundle repoContext,
      @Nullable RepoSnapshot snapshot,
      @Nullable ModelResult filter,
      @NotNull ModelState state,
      @Nullable RefSnapshot remote,
      @Nullable LogSpec index,
      @Nullable ReflogInfo log,
      @NotNull StashSpec flags,
      @NotNull ViewState policy,
      @NotNull ProviderStateMerger provider,
      @NotNull CiStateMerger ci,
      @NotNull ModelVersion version,
      @NotNull ModelListener listener
   ) {
      if (path == null) $$$reportNull$$$0(16);
      if (state == null) $$$reportNull$$$0(17);
      if (flags == null) $$$reportNull$$$0(18);
      if (policy == null) $$$reportNull$$$0(19);
      if (provider == null) $$$reportNull$$$0(20);
      if (ci == null) $$$reportNull$$$0(21);
      if (version == null) $$$reportNull$$$0(22);
      if (listener == null) $$$reportNull$$$0(23);
      this.path = path;
      this.repoPaths = repoPaths;
      this.repoConfig = repoConfig;
      this.repoContext = repoContext;
      this.snapshot = snapshot;
      this.filter = filter;
      this.state = state;
      this.remote = remote;
      this.index = index;
      this.log = log;
      this.flags = flags;
      this.policy = policy;
      this.provider = provider;
      this.ci = ci;
      this.version = version;
      this.listener = listener;
   }

   @Override
   public String toString() {
      // HEAD is known only once a snapshot exists, so earlier versions print <null> in its place.
      ObjectId head = this.snapshot != null ? this.snapshot.config.headCommit() : null;
      return this.path
         + Diagnostics.describe(this)
         + "(version="
         + this.version
         + ";HEAD="
         + (head != null ? ObjectIds.format(head) : "<null>")
         + ";provider="
         + this.provider.getName()
         + ";ci="
         + this.ci.getMode();
   }

   @NotNull
   public Path getPath() {
      // A null returned value is reported as IllegalStateException rather than as an argument
      // error.
      Path path = this.path;
      if (path == null) $$$reportNull$$$0(24);
      return path;
   }

   @Nullable
   public RepoPaths getRepoPaths() {
      return this.repoPaths;
   }

   @Nullable
   public CommentCharProvider getRepoConfig() {
      return this.repoConfig;
   }

   @Nullable
   public CommitGraph getRepository() {
      // Null until rebuild or withContext installs a context, and null again after withRepoPaths.
      return this.repoContext != null ? this.repoContext.getGraphHolder().graph : null;
   }

   @Nullable
   public ModelResult getFilter() {
      return this.filter;
   }

   @Nullable
   public RefSnapshot getRemote() {
      return this.remote;
   }

   @Nullable
   public TaskRunner2 getNode() {
      // This is the task runner that RepoSnapshot.create reuses from an older snapshot when one is
      // passed.
      return this.snapshot != null ? this.snapshot.root : null;
   }

   @Nullable
   public LogSpec getIndex() {
      return this.index;
   }

   @Nullable
   public ReflogInfo getLog() {
      return this.log;
   }

   @NotNull
   public StashSpec getFlags() {
      StashSpec flags = this.flags;
      if (flags == null) $$$reportNull$$$0(25);
      return flags;
   }

   @NotNull
   public ViewState getPolicy() {
      ViewState policy = this.policy;
      if (policy == null) $$$reportNull$$$0(26);
      return policy;
   }

   @NotNull
   public ProviderStateMerger getProvider() {
      ProviderStateMerger provider = this.provider;
      if (provider == null) $$$reportNull$$$0(27);
      return provider;
   }

   @NotNull
   public CiStateMerger getCi() {
      CiStateMerger ci = this.ci;
      if (ci == null) $$$reportNull$$$0(28);
      return ci;
   }

   @NotNull
   public Set getRefSet() {
      // Empty when no context is installed.
      Set refs = this.repoContext != null ? this.repoContext.getRefSet() : Collections.emptySet();
      if (refs == null) $$$reportNull$$$0(29);
      return refs;
   }

   @NotNull
   public Set filterFor(@NotNull FocusSpec filter) {
      if (filter == null) $$$reportNull$$$0(30);
      // Without a snapshot every filter resolves to the empty set, which is what makes withFilter
      // rebuild its filter.
      Set refs = this.snapshot != null ? filter.resolve(this.snapshot) : Collections.emptySet();
      if (refs == null) $$$reportNull$$$0(31);
      return refs;
   }

   @Nullable
   public GraphRoots getBranchFilter() {
      // Null while no context is installed.
      return this.repoContext != null ? this.repoContext.getRoots() : null;
   }

   @NotNull
   public ModelListener getListener() {
      ModelListener listener = this.listener;
      if (listener == null) $$$reportNull$$$0(33);
      return listener;
   }

   @Nullable
   GraphBundle getRepoContext() {
      return this.repoContext;
   }

   @Nullable
   RepoSnapshot getSnapshot() {
      return this.snapshot;
   }

   @NotNull
   ModelState getState() {
      ModelState state = this.state;
      if (state == null) $$$reportNull$$$0(34);
      return state;
   }

   // The live model: its latest version, views and observers, shared by all versions

   @Nullable
   public ModelView getActiveState() {
      // Read from the shared state, so every version of this model reports the same active view.
      return this.state.getActiveView();
   }

   @Nullable
   public ModelView findState(@NotNull Path path) {
      return this.state.findView(path);
   }

   @NotNull
   public List getStates() {
      return this.state.getViews();
   }

   @NotNull
   public Set getPendingTrees() {
      return this.state.getPendingTrees();
   }

   public void addListener(@NotNull ModelObserver observer) {
      // Registered on the shared state, so the observer stays attached for every later version
      // derived from this one.
      this.state.addListener(observer);
   }

   public void removeListener(@NotNull ModelObserver observer) {
      this.state.removeListener(observer);
   }

   public void applyChange(@NotNull RevisionPath path) {
      // Hands this version and the path to the state that all versions share.
      this.state.applyChange(this, path);
   }

   public void dispose() {
      // Acts on the shared state, and isDetached reads that same state, so every version of this
      // model reports the same value afterwards.
      this.state.dispose(this);
   }

   @NotNull
   public RevisionPath getRootPath() {
      // Builds a new RevisionPath from the model's path on each call.
      return RevisionPath.ofRef(new FileLocation(this.path));
   }

   /** Whether the model was disposed: it is no longer refreshed and its working tree no longer scanned. */
   public boolean isDetached() {
      return this.state.isDisposed();
   }

   private static void $$$reportNull$$$0(int index) {
      String format;
      int argCount;
      switch (index) {
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 31:
         case 32:
         case 33:
         case 34:
            format = "@NotNull method must not return null";
            argCount = 0;
            break;
         default:
            format = "Argument %s for @NotNull parameter must not be null";
            argCount = 1;
      }

      // Return checks get a zero-length array because their format has no placeholder.
      Object[] args = new Object[argCount];
      switch (index) {
         case 1:
         case 3:
         case 9:
         case 11:
         case 13:
            args[0] = "1";
            break;
         case 4:
            args[0] = "2";
            break;
         case 7:
         case 14:
            args[0] = "3";
            break;
         case 17:
            args[0] = "6";
            break;
         case 18:
            args[0] = "10";
            break;
         case 19:
            args[0] = "11";
            break;
         case 20:
            args[0] = "12";
            break;
         case 21:
            args[0] = "13";
            break;
         case 22:
            args[0] = "14";
            break;
         case 23:
            args[0] = "15";
            break;
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 31:
         case 32:
         case 33:
         case 34:
            break;
         default:
            // Covers indexes whose argument is the first parameter, such as 0 for create's path or
            // 30 for filterFor's filter.
            args[0] = "0";
      }

      String message = String.format(format, args);
      RuntimeException exception;
      switch (index) {
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 31:
         case 32:
         case 33:
         case 34:
            exception = new IllegalStateException(message);
            break;
         default:
            exception = new IllegalArgumentException(message);
      }

      // Always throws; no index returns normally.
      throw exception;
   }
}
