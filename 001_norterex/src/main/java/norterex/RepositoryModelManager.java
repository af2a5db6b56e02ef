/*
 * Keeps the registered repository models, the active model, and per-root UI state such as view,
 * selection, filter, tree and per-provider models. All of this is guarded by a single lock.
 * Registration, change application and refresh run on the thread that Hook.checkThread accepts.
 * Activating a model sets needsNotify and schedules a ModelRefreshTask, which drains needsNotify
 * and the pending change sets under the same lock and then dispatches and refreshes outside it.
 * Getters for the active caches go through the active model's active state and return null when
 * either is missing.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepositoryModelManager
implements
  ModelProvider, ModelEventSource, CommitNetProvider, ChangeNotifier,
  ModelRegistry
{
  private static final Logger log = LoggerFactory.getLogger("norterex.log.model");

  /**
   * Read without the lock by ModelRefreshTask. A null value means queued additions are not
   * refreshed. applyChange requires it to be non-null when it handles a root revision.
   */
  @Nullable
  ChangeHandler changeHandler;

  /**
   * Read and written only under lock.
   */
  @Nullable
  private RepoModel activeModel;

  private final EventBus eventBus;
  private final Updater updater;
  private final Cleaner cleaner;
  @NotNull
  private final RefreshQueue refreshQueue;

  /**
   * Guarded by lock. registerModel keeps each path unique, and getModels hands out copies.
   */
  private final List/*<RepoModel>*/ models = new ArrayList();
  private final ModelObserver modelObserver;

  private final RepoContext context;

  final EventDispatcher eventDispatcher;
  final RefreshTask refreshTask;

  /**
   * ModelRefreshTask copies this set and clears it under lock. Each model in it is then refreshed
   * through the change handler.
   */
  final ChangeSet pendingAdds = new ChangeSet();

  /**
   * ModelRefreshTask copies this set and clears it under lock. The copy is passed to the event
   * dispatcher.
   */
  final ChangeSet pendingRemovals = new ChangeSet();

  final Set dirtyRoots = new HashSet();

  /**
   * Per-root UI state keyed by root path. The setters create entries lazily through findState, and
   * the getters never create them.
   */
  final Map/*<Path, RepositoryState>*/ stateByPath = new HashMap();

  /**
   * Guards models, activeModel, needsNotify, the pending sets and stateByPath.
   */
  final Object lock = new Object();
  /**
   * Set by markActive, then read and reset by ModelRefreshTask.
   */
  boolean needsNotify;

  /**
   * Tries the task itself, then RefreshQueue.unwrap, then RunnableUnwrapper.unwrap, and returns
   * the first ScratchFile found, or null. cancelPendingRefresh uses it to match queued refresh
   * work.
   */
  @Nullable
  public static ScratchFile asRefreshRunnable(Runnable task) {
    if (task instanceof ScratchFile) {
      return (ScratchFile)task;
    }
    Runnable unwrapped = RefreshQueue.unwrap(task);
    if (unwrapped instanceof ScratchFile) {
      return (ScratchFile)unwrapped;
    }
    unwrapped = RunnableUnwrapper.unwrap(task);
    if (unwrapped instanceof ScratchFile) {
      return (ScratchFile)unwrapped;
    }
    return null;
  }

  // Constructor

  public RepositoryModelManager(
    @NotNull RepoContext context, @NotNull ModelFactory modelFactory, @NotNull EventBus eventBus, @NotNull Updater updater, @NotNull Cleaner cleaner, @NotNull RefreshQueue refreshQueue)
  {
    this.context = context;
    this.eventBus = eventBus;
    this.updater = updater;
    this.cleaner = cleaner;
    this.refreshQueue = refreshQueue;

    // Registered as a listener on every model in registerModel and removed again in
    // unregisterModel.
    this.modelObserver = new ModelUpdater(this, modelFactory, refreshQueue, cleaner, updater);
    this.eventDispatcher = new EventDispatcher();
    // The task is queued with priority 300 and without requiring a download, and it runs via the
    // updater.
    this.refreshTask = new ModelRefreshTask(this, 300, false, updater);
  }

  @Override
  @Nullable
  public NodeCache getNodeCache() {
    // The active model and its active state are read together under lock, so both come from one
    // consistent state.
    synchronized (lock) {
      ModelView state = activeModel != null ? activeModel.getActiveState() : null;
      return state != null ? state.getNodeCache() : null;
    }
  }

  @Override
  @Nullable
  public NodeCache getNodeCache(@NotNull ReviewRef ref) {
    NodeCache result;
    synchronized (lock) {
      // Looks the model up by path, independent of which model is active.
      ModelView state = findRepoModelState(ref.getPath());
      result = state != null ? state.getNodeCache() : null;
    }
    return result;
  }

  @Override
  @Nullable
  public ViewCache getViewCache() {
    synchronized (lock) {
      ModelView state = activeModel != null ? activeModel.getActiveState() : null;
      return state != null ? state.getViewCache() : null;
    }
  }

  @Override
  @Nullable
  public ModelResult getModelResult() {
    synchronized (lock) {
      ModelView state = activeModel != null ? activeModel.getActiveState() : null;
      return state != null ? state.getModelResult() : null;
    }
  }

  @Override
  @NotNull
  public RepoContext getContext() {
    return context;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  @Nullable
  public ViewState getViewState(@NotNull ReviewRef rootRef) {
    ViewState result;
    synchronized (lock) {
      // create is false, so reads never add entries.
      RepositoryState state = findState(rootRef, /*create*/false);
      result = state != null ? state.viewState : null;
    }
    return result;
  }

  @Override
  public void setViewState(@NotNull ReviewRef rootRef, @Nullable ViewState state) {
    synchronized (lock) {
      // The view state's path must match the root, and null is accepted to clear it.
      Check.isTrue(state == null || FileLocation.matches(rootRef, state.getPath()));
      // create is true, so Check.notNull always passes.
      RepositoryState repoState = (RepositoryState)Check.notNull(findState(rootRef, /*create*/true));
      repoState.viewState = state;
    }
  }

  @Override
  @Nullable
  public SelectionState getSelectionState(@NotNull ReviewRef rootRef) {
    SelectionState result;
    synchronized (lock) {
      RepositoryState state = findState(rootRef, /*create*/false);
      result = state != null ? state.selectionState : null;
    }
    return result;
  }

  @Override
  public void setSelectionState(@NotNull ReviewRef rootRef, @Nullable SelectionState state) {
    synchronized (lock) {
      RepositoryState repoState = (RepositoryState)Check.notNull(findState(rootRef, /*create*/true));
      repoState.selectionState = state;
    }
  }

  @Override
  @Nullable
  public RepoModel2 getProviderModel(@NotNull ReviewRef rootRef, @NotNull HostingProvider provider) {
    RepoModel2 result;
    synchronized (lock) {
      RepositoryState state = findState(rootRef, /*create*/false);
      // Looked up by provider, giving null when nothing is stored for that provider.
      result = state != null ? (RepoModel2)state.commitsByKey.get(provider) : null;
    }
    return result;
  }

  @Override
  public void setProviderModel(@NotNull ReviewRef rootRef, @NotNull HostingProvider provider, @Nullable RepoModel2 model) {
    synchronized (lock) {
      RepositoryState repoState = (RepositoryState)Check.notNull(findState(rootRef, /*create*/true));
      repoState.commitsByKey.put(provider, model);
    }
  }

  @Override
  @Nullable
  public TaskRunner2 getCommitNet(@NotNull ReviewRef rootRef) {
    // findRepoModelState takes the lock itself.
    ModelView modelState = findRepoModelState(rootRef.getPath());
    return modelState != null ? modelState.getNodeCache().getCommitNet() : null;
  }

  @Override
  @Nullable
  public FilterState getFilterState(@NotNull ReviewRef rootRef) {
    synchronized (lock) {
      ModelView modelState = findRepoModelState(rootRef.getPath());
      // Returns null unless the model state found for the path belongs to this exact root. A
      // stored filter is hidden when the roots differ.
      if (modelState == null || !FileLocation.matches(modelState.getRepoRef(), rootRef)) {
        return null;
      }
      RepositoryState state = findState(rootRef, /*create*/false);
      return state != null ? state.filterState : null;
    }
  }

  @Override
  public void setFilterState(@NotNull ReviewRef rootRef, @Nullable FilterState state) {
    synchronized (lock) {
      ModelView modelState = findRepoModelState(rootRef.getPath());
      // The write is silently dropped in that case, matching the getter.
      if (modelState == null || !FileLocation.matches(modelState.getRepoRef(), rootRef)) {
        return;
      }
      RepositoryState repoState = (RepositoryState)Check.notNull(findState(rootRef, /*create*/true));
      repoState.filterState = state;
    }
  }

  @Override
  @Nullable
  public TreeState getTreeState(@NotNull ReviewRef rootRef) {
    synchronized (lock) {
      RepositoryState state = findState(rootRef, /*create*/false);
      return state != null ? state.treeState : null;
    }
  }

  @Override
  public void setTreeState(@NotNull ReviewRef rootRef, @Nullable TreeState state) {
    synchronized (lock) {
      RepositoryState repoState = (RepositoryState)Check.notNull(findState(rootRef, /*create*/true));
      repoState.treeState = state;
    }
  }

  // Registry - Interface

  public void setChangeHandler(@Nullable ChangeHandler changeHandler) {
    Hook.checkThread();
    this.changeHandler = changeHandler;
  }

  public List/*<RepoModel>*/ getModels() {
    synchronized (lock) {
      // Callers get a copy, so they can iterate it without holding the lock.
      return new ArrayList(models);
    }
  }

  @Nullable
  public RepoModel findModel(Path modelRoot) {
    synchronized (lock) {
      for (Iterator it = models.iterator(); it.hasNext();) {
        RepoModel model = (RepoModel)it.next();
        // A non-null match result counts as a hit. The first model in registration order wins.
        if (PathUtil.match(model.getPath(), modelRoot) != null) {
          return model;
        }
      }
    }
    return null;
  }

  @Nullable
  public ModelView findRepoModelState(Path modelStatePath) {
    synchronized (lock) {
      ModelView result = null;
      for (Iterator it = models.iterator(); it.hasNext();) {
        RepoModel model = (RepoModel)it.next();
        /*
         * Ensure, path belongs to the model.
         */
        if (PathUtil.match(model.getPath(), modelStatePath) != null) {
          /*
           * Model can contain several repositories with nested paths.
           * Find one that really contains path.
           */
          ModelView state = model.findState(modelStatePath);
          if (state != null) {
            // A second hit is logged and skipped, so the first state found is kept and every
            // further hit logs a warning.
            if (result != null) {
              log.warn("Multiple repo models found for " + modelStatePath);
              continue;
            }
            result = state;
          }
        }
      }
      return result;
    }
  }

  @Nullable
  public ModelView getActiveRepoModel() {
    synchronized (lock) {
      return activeModel != null ? activeModel.getActiveState() : null;
    }
  }

  /**
   * Returns false, and does nothing else, when the model is already active. Logging and scheduling
   * happen after the lock is released.
   */
  public boolean setActiveModel(@Nullable RepoModel model) {
    synchronized (lock) {
      if (activeModel == model) {
        return false;
      }
      activeModel = model;
    }

    log.info("Activating repository " + (model != null ? model.getPath() : "<null>"));

    ModelView state = model != null ? model.getActiveState() : null;
    // markActive checks again under lock that this state is still the active one before requesting
    // a notification.
    if (state != null && markActive(state)) {
      refreshTask.schedule();
    }
    return true;
  }

  // Registry - Operations

  public void registerModel(@NotNull RepoModel model) {
    log.info("Registering model " + model.getPath());

    // Preconditions: the model is not yet registered, has no pending trees, the call is on the
    // checked thread, and no registered model has an equal path.
    Check.isTrue(!models.contains(model));
    Check.isTrue(model.getPendingTrees().isEmpty());
    Hook.checkThread();
    synchronized (lock) {
      for (Iterator it = models.iterator(); it.hasNext();) {
        RepoModel current = (RepoModel)it.next();
        Check.isTrue(!current.getPath().equals(model.getPath()));
      }
      models.add(model);
      model.addListener(modelObserver);
    }
    // Paired with eventBus.unregister in unregisterModel, both keyed by the model path.
    eventBus.register(model.getPath(), updater);
  }

  public void unregisterModel(@NotNull RepoModel model) {
    log.info("Unregistering model " + model.getPath());

    Hook.checkThread();
    // An unknown model is not disposed. Its queued refreshes for the root path and for each
    // state's revision path are cancelled instead. The log level is debug when no trees are
    // pending and warn otherwise.
    if (!models.contains(model)) {
      if (model.getPendingTrees().isEmpty()) {
        log.debug("Unregister not yet known tree model '" + model.getPath() + "'");
      } else {
        log.warn("Trying to unregister unknown (or not yet known?) tree model '" + model.getPath() + "'");
      }
      cancelPendingRefresh(model.getRootPath(), refreshQueue);
      for (Iterator itStates = model.getStates().iterator(); itStates.hasNext();) {
        ModelView modelState = (ModelView)itStates.next();
        cancelPendingRefresh(modelState.getRevisionPath(), refreshQueue);
      }
      return;
    }
    model.dispose();

    boolean active;
    synchronized (lock) {
      models.remove(model);
      model.removeListener(modelObserver);
      // Active status is captured under lock, so an update is requested only when the removed
      // model was active.
      active = activeModel == model;
    }
    eventBus.unregister(model.getPath(), updater);
    if (active) {
      updater.requestUpdate();
    }
  }

  public void refreshAll() {
    Hook.checkThread();
    List modelsToRefresh;
    synchronized (lock) {
      // Iterates a snapshot taken under lock, so the list may change during applyChange.
      modelsToRefresh = new ArrayList(models);
    }
    for (Iterator it = modelsToRefresh.iterator(); it.hasNext();) {
      RepoModel model = (RepoModel)it.next();
      for (Iterator st = model.getStates().iterator(); st.hasNext();) {
        ModelView state = (ModelView)st.next();
        applyChange(state.getRevisionPath());
      }
    }
    // Cleaning and the update request happen once, after every state has been applied.
    cleaner.clean();
    updater.requestUpdate();
  }

  /**
    Applies a change to the model corresponding to supplied path.
   */
  public void applyChange(@NotNull RevisionPath diffPath) {
    // Changes for paths that belong to no model are ignored.
    Hook.checkThread();

    RepoModel modelForPath;
    synchronized (lock) {
      modelForPath = findModel(diffPath.getPath());
    }
    if (modelForPath == null) {
      return;
    }
    /*
     * Hand the first pending change of this repository
     * over to the change handler.
     */
    if (diffPath.getRevision().isRoot()) {
      Set/*<ChangeItem>*/ appliedChanges = new HashSet();
      // The loop breaks on the first item with the model's path, so at most one change is applied.
      for (Iterator it = new ArrayList(((ChangeHandler)Check.notNull(changeHandler)).getChanges()).iterator(); it.hasNext();) {
        ChangeItem item = (ChangeItem)it.next();
        if (item.getPath().equals(modelForPath.getPath())) {
          appliedChanges.add(item);
          break;
        }
      }
      if (appliedChanges.size() > 0) {
        changeHandler.applyChanges(appliedChanges);
      }
    }
    modelForPath.applyChange(diffPath);
    boolean notify;
    synchronized (lock) {
      // An update is requested only when the changed model is active and has no active state yet.
      notify = activeModel == modelForPath && activeModel.getActiveState() == null;
    }
    if (notify) {
      updater.requestUpdate();
    }
  }

  // Events

  public void dispatchEvent(ModelEvent event) {
    Hook.checkThread();
    eventDispatcher.dispatch(event);
  }

  /**
   * Find or create state associated with
   * given repository root.
   */
  @Nullable
  private RepositoryState findState(@NotNull ReviewRef rootRef, boolean create) {
    Path rootPath = rootRef.getPath();
    RepositoryState state = (RepositoryState)stateByPath.get(rootPath);
    if (state == null) {
      if (!create) {
        return null;
      }
      state = new RepositoryState();
      stateByPath.put(rootPath, state);
    }
    return state;
  }

  private boolean markActive(@NotNull ModelView state) {
    synchronized (lock) {
      // Fails when the active model changed or its active state is no longer this one. In that
      // case needsNotify stays unset and nothing is scheduled.
      if (activeModel == null || activeModel.getActiveState() != state) {
        return false;
      }
      needsNotify = true;
    }
    return true;
  }

  /**
    Cancels the current and pending refresh tasks for given revision path.
  */
  private static void cancelPendingRefresh(@NotNull RevisionPath revPath, @NotNull RefreshQueue refreshQueue) {
    // Covers both the running task and the queued ones.
    List/*<Runnable>*/ tasks = new ArrayList();
    Runnable currentTask = refreshQueue.getCurrent();
    if (currentTask != null) {
      tasks.add(currentTask);
    }
    tasks.addAll(refreshQueue.getPending());
    Path refreshPath = revPath.getResolvedPath();
    for (Iterator it = tasks.iterator(); it.hasNext();) {
      Runnable task = (Runnable)it.next();
      ScratchFile matchingTask = asRefreshRunnable(task);
      if (matchingTask == null) {
        continue;
      }
      // Objects.equals also matches when both paths are null. Each matching ScratchFile is
      // deleted.
      if (Objects.equals(refreshPath, matchingTask.getPath())) {
        log.info("Cancelling current refresh runnable for " + refreshPath);
        matchingTask.delete();
      }
    }
  }
}
